/*
 * A Swing panel that holds user content and, at runtime, floats a scrollable notification area
 * over it in one corner. The constructor first makes a plain panel with a drop-hint border;
 * outside design time it wraps the panel's contents in a layered pane, and addImpl then sends
 * every later addition into the designer container. initNotificationContainer must be called next:
 * it builds a hidden scroll pane around a null-layout root panel and anchors it top right. Each
 * notification added to the root panel grows the scroll area, up to the parent's height less 12
 * pixels. A HIDE property event shrinks it again, counting each notification as its height plus a
 * 10-pixel gap.
 */
package mypanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.BeanProperty;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class JNotificationPane extends javax.swing.JPanel implements Serializable {

	private JScrollPane scrollContainer;
	private JPanel notificationRootPanel;
	/**
	 * Null until setPosition runs; initNotificationContainer sets it to TR.
	 */
	private JAlertPosition position;
	/**
	 * Stays null at design time; once set, addImpl redirects every other added component, and the
	 * notification layout code depends on it.
	 */
	private JLayeredPane layeredPane;
	private JPanel designerContainer;
	
	public JNotificationPane() {
		initComponents();
		// At design time no layered pane is built, so additions land directly on this panel and
		// addImpl never redirects them.
		if (!Beans.isDesignTime()) {
			initializeRuntime();	
		}
	}
	
	public JAlertPosition getPosition() {
		return position;
	}

	public JScrollPane getScrollContainer() {
		return scrollContainer;
	}

	public JPanel getNotificationRootPanel() {
		return notificationRootPanel;
	}
	
	@BeanProperty
	public JPanel getDesignerContainer() {
		return designerContainer;
	}

	/**
	 * Needs the layered pane built at runtime; a null position is stored and then throws
	 * NullPointerException in updatePanelPosition's switch.
	 */
	public void setPosition(JAlertPosition position) {
		this.position = position;
		updatePanelPosition(scrollContainer, this.position);
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// At runtime content added to the pane, as a form adds what was dropped on it, goes into
		// the designer container beneath the notifications.
		if (layeredPane != null && comp != layeredPane) {
			// Constraints and index pass through unchanged, so the designer container's
			// BorderLayout interprets them.
			designerContainer.add(comp, constraints, index);
		} else {
			super.addImpl(comp, constraints, index);
		}
	}

	private void initComponents() {
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0),
				"Drop root component here", TitledBorder.CENTER, TitledBorder.BELOW_TOP));
		setPreferredSize(this.getParent() == null ? new Dimension(200, 200) : this.getParent().getSize());
		addContainerListener(new ContainerAdapter() {
			@Override
			public void componentAdded(ContainerEvent evt) {
				formComponentAdded(evt);
			}
			@Override
			public void componentRemoved(ContainerEvent evt) {
				formComponentRemoved(evt);
			}
		});
		setLayout(new java.awt.BorderLayout());
	}

	private void formComponentAdded(ContainerEvent evt) {
		// The drop hint shows only while the panel is empty: any addition removes it, and removing
		// the last child restores it.
		setBorder(null);
	}

	private void formComponentRemoved(ContainerEvent evt) {
		if (this.getComponents().length == 0) {
			setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0),
					"Drop root component here", TitledBorder.CENTER, TitledBorder.BELOW_TOP));
		}
	}

	/**
	 * Must run after runtime initialization, because it places the scroll pane in layeredPane,
	 * which is null at design time; the scroll pane and root panel both start hidden.
	 */
	public void initNotificationContainer() {
		scrollContainer = new JScrollPane();
		scrollContainer.setBorder(null);
		scrollContainer.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollContainer.setAutoscrolls(true);
		scrollContainer.setMinimumSize(new Dimension(16, 90));
		scrollContainer.setPreferredSize(new Dimension(400, 120));
		scrollContainer.setViewportView(null);
		scrollContainer.setVisible(false);
		notificationRootPanel = new JPanel();
		notificationRootPanel.setOpaque(false);
		notificationRootPanel.setPreferredSize(new Dimension(400, 100));
		// Only the HIDE property is handled; its new value is read as one notification's height.
		notificationRootPanel.addPropertyChangeListener("HIDE", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				notifyPropertyChange(evt);
			}
		});
		notificationRootPanel.addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent evt) {
				notificationRootPanelComponentAdded(evt);
			}
		});
		// Under a null layout each notification keeps the bounds set on it, and the scroll pane
		// scrolls over the preferred size that the resize handlers set.
		notificationRootPanel.setLayout(null);
		notificationRootPanel.setVisible(false);
		scrollContainer.setViewportView(notificationRootPanel);
		// PALETTE_LAYER lies above DEFAULT_LAYER, so the notification area paints over the
		// designer container.
		layeredPane.setLayer(scrollContainer, JLayeredPane.PALETTE_LAYER);
		setPosition(JAlertPosition.TR);
	}

	private void notifyPropertyChange(PropertyChangeEvent evt) {
		// called when the root panel fires the HIDE property
		System.out.println("Fire");
		int gap = 10;
		// The new value must be an Integer; another type throws ClassCastException and null throws
		// NullPointerException.
		int height = (int)evt.getNewValue();
		int newHeight = (height + gap) * notificationRootPanel.getComponentCount();
		int curHeight = scrollContainer.getHeight();
		// This step can only shrink. With height 50 and 3 children, newHeight is 180, so a
		// 250-pixel scroll pane gets a preferred height of 190. With no children it drops to 10.
		if (newHeight < curHeight) {
			System.out.println("resize");
            scrollContainer.setPreferredSize(new Dimension(scrollContainer.getWidth(), newHeight + gap));
		}
		// With no children the root panel keeps its size instead of being set to zero height.
		if (notificationRootPanel.getComponentCount() >= 1) {
			newHeight = (height + gap) * notificationRootPanel.getComponentCount();
			if (notificationRootPanel.getHeight() > newHeight) {	
				notificationRootPanel.setPreferredSize(new Dimension(notificationRootPanel.getWidth(), newHeight));
			}
		}
		// re-validate the scrollpane container so the new size is applied
		scrollContainer.getParent().revalidate();
		scrollContainer.getParent().repaint();
	}

	private void notificationRootPanelComponentAdded(ContainerEvent evt) {
		// Runs later on the event thread; the child height is read as it stands when it runs.
		SwingUtilities.invokeLater(() -> {
			int gap = 10;
			// A child whose height is still zero counts as just the 10-pixel gap.
			int height = evt.getChild().getHeight();
			int newHeight = (height + gap) * notificationRootPanel.getComponentCount();
			int curHeight = scrollContainer.getHeight();
			int padding = 12;
			// This step can only grow. With child height 80 and 2 children, newHeight is 180;
			// under a 400-pixel parent the limit is 388, so the preferred height becomes 190. With
			// 5 children (450) it is capped at 388 and the rest scrolls.
			if (curHeight < newHeight) {
				if(newHeight <= scrollContainer.getParent().getHeight() - padding) {
					System.out.println("resize");
	                scrollContainer.setPreferredSize(new Dimension(scrollContainer.getWidth(), newHeight + gap));
				} else {
					scrollContainer.setPreferredSize(new Dimension(scrollContainer.getWidth(), 
							scrollContainer.getParent().getHeight() - padding));
				}
	        }
			// The root panel's preferred height drives scrolling, so it grows to hold every notification.
			if (notificationRootPanel.getPreferredSize().height < newHeight) {
				notificationRootPanel.setPreferredSize(new Dimension(notificationRootPanel.getWidth(), newHeight));
				notificationRootPanel.revalidate();
			}
			// re-validate the scrollpane container so the new size is applied
			scrollContainer.getParent().revalidate();
			scrollContainer.getParent().repaint();
		});
	}

	private void updatePanelPosition(JComponent component, JAlertPosition position) {
		// A gap whose maximum is Short.MAX_VALUE can stretch and push the component to the far
		// side, while a gap fixed at 5 pins it 5 pixels from that edge.
		int maxHGap = Short.MAX_VALUE;
		int maxVGap = Short.MAX_VALUE;
		int hGap = 0;
		int vGap = 0;
		// BR takes the default branch, so both leading gaps stay stretchable and the component
		// ends up at the bottom right.
		switch (position) {
			case BL:
				maxHGap = 5;
				hGap = 5;
				break;
			case TL:
				vGap = 5;
				hGap = 5;
				maxVGap = 5;
				maxHGap = 5;
				break;
			case TR:
				maxVGap = 5;
				vGap = 5;
				break;
			default:
				break;
		}
		// This cast relies on the GroupLayout that initializeRuntime installed.
		GroupLayout layout = (GroupLayout)layeredPane.getLayout();
		// Minimum and maximum are both PREFERRED_SIZE, so the component is never stretched and
		// follows the preferred size the resize handlers set.
		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup().
				addGap(hGap, hGap, maxHGap).addComponent(component, GroupLayout.PREFERRED_SIZE, 
						GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
		// An L in the constant's name adds a stretchable trailing gap that keeps the component at
		// the left; otherwise a fixed container gap holds it off the right edge.
		if (position.name().contains("L")) {
			hGroup.addContainerGap(0, Short.MAX_VALUE);
		} else {
			hGroup.addContainerGap();	
		}
		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup().
				addGap(vGap, vGap, maxVGap).addComponent(component, GroupLayout.PREFERRED_SIZE, 
						GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
		// In the same way, a T puts the stretch below the component, which keeps it at the top.
		if (position.name().contains("T")) {
			vGroup.addContainerGap(0, Short.MAX_VALUE);
		} else {
			vGroup.addContainerGap();	
		}
		// The designer container keeps the place initializeRuntime gave it beside the component.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.LEADING, hGroup)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addComponent(designerContainer, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)));
		// Each set call replaces the whole group for that axis, which is why the designer
		// container is listed again in both.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(vGroup)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addComponent(designerContainer, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)));
		layeredPane.revalidate();
		layeredPane.repaint();
	}

	private void initDesignTimeContainer() {
		this.removeAll();
		this.setBorder(BorderFactory.createTitledBorder("Drop components here"));
		this.setVisible(true);
		this.setLayout(new CardLayout());
		revalidate();
		repaint();
	}
	
	private void initializeRuntime() {
		// Initialize the layered pane
        layeredPane = new JLayeredPane();
        
        // Create a designer container panel
        designerContainer = new JPanel(new BorderLayout());
        designerContainer.setBackground(new Color(204, 204, 204));
        layeredPane.setLayer(designerContainer, JLayeredPane.DEFAULT_LAYER);

        // Set up GroupLayout to position the designerContainer filling the layeredPane
        GroupLayout layout = new GroupLayout(layeredPane);
        layeredPane.setLayout(layout);
        // Only a leading container gap is used, so the designer container is inset from the top
        // and left and stretches to the far edges.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(designerContainer, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(designerContainer, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
        );
        
        // The panel's current children are moved into the designer container; removeAll brings
        // back the drop-hint border through the container listener, and adding the layered pane
        // clears it again.
        Component[] components = this.getComponents();
        this.removeAll();
        if(components.length > 0) {
        	for(Component c: components) {
        		designerContainer.add(c);
        	}
        	System.out.println("Design-time components transferred.");
        }
        
        // Place the layered pane in the center of this panel
        this.setLayout(new BorderLayout());
        // This goes through addImpl's comp == layeredPane branch, so it lands on this panel rather
        // than being redirected.
        this.add(layeredPane, BorderLayout.CENTER);
        revalidate();
        repaint();
	}

}
