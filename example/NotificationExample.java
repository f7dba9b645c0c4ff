import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import mypanel.JAlertPosition;
import mypanel.JNotificationPane;

/**
 * Example caller: a window whose content adds notifications to the corner named by the first
 * argument (TR, BR, TL or BL; TR when none is given).
 */
public class NotificationExample {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			// valueOf accepts only the exact constant names, so any other first argument throws
			// IllegalArgumentException on the event thread.
			JAlertPosition position = JAlertPosition.valueOf(args.length > 0 ? args[0] : "TR");
			JNotificationPane pane = new JNotificationPane();
			JButton add = new JButton("Add notification");
			// The button sits on the side the notifications leave free.
			JPanel content = new JPanel(new GridBagLayout());
			content.add(add);
			// TR and BR contain "R", so their content goes WEST; TL and BL put it EAST.
			pane.getDesignerContainer().add(content, position.name().contains("R") ? BorderLayout.WEST : BorderLayout.EAST);
			pane.initNotificationContainer();
			pane.setPosition(position);
			// initNotificationContainer leaves the area hidden, so both the scroll container and
			// the root panel must be made visible.
			pane.getScrollContainer().setVisible(true);
			JPanel root = pane.getNotificationRootPanel();
			root.setVisible(true);
			add.addActionListener(e -> {
				JPanel notification = new JPanel(new BorderLayout());
				notification.setBorder(BorderFactory.createEtchedBorder());
				notification.add(new JLabel("Notification " + (root.getComponentCount() + 1)));
				JButton close = new JButton("Close");
				close.addActionListener(c -> {
					root.remove(notification);
					// The root panel has no layout, so the notifications left move up by hand.
					for (int i = 0; i < root.getComponentCount(); i++) {
						// The 90-pixel step is the 80-pixel notification height plus a 10-pixel
						// gap, the same spacing used when adding.
						root.getComponent(i).setLocation(0, i * 90);
					}
					// The new value is the removed notification's height, which the pane uses to
					// shrink the area.
					root.firePropertyChange("HIDE", 0, notification.getHeight());
				});
				notification.add(close, BorderLayout.EAST);
				// The count is read before adding, so the third notification lands at y = 180.
				notification.setBounds(0, root.getComponentCount() * 90, 380, 80);
				root.add(notification);
			});
			JFrame frame = new JFrame("JNotificationPane example");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().setPreferredSize(new Dimension(600, 500));
			frame.getContentPane().add(pane);
			frame.pack();
			frame.setVisible(true);
		});
	}
}
