/*
 * Tests a pane that lays a content panel over its whole area, less a 12-pixel inset, and floats a
 * scrolling area of notifications over it in one corner, growing that area as notifications arrive
 * and shrinking it when they are closed. Every Swing call goes through onEdt, so it runs on the
 * event thread while the test thread waits for its result. showPane builds the 600 x 500 frame
 * that most tests measure against, and closeFrame disposes of it after each test. Notifications
 * are placed by hand, 80 pixels tall and 90 apart, because the root panel has no layout.
 */
package mypanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.Beans;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Tests of JNotificationPane, used as a caller uses it in a 600 x 500 frame.
 */
public class JNotificationPaneTest {

	/** The area's height after each of eight 380 x 80 notifications is added. */
	private static final int[] AREA_HEIGHTS = {120, 190, 280, 370, 460, 488, 488, 488};

	private JFrame frame;

	@AfterEach
	public void closeFrame() throws Exception {
		if (frame != null) {
			onEdt(() -> { frame.dispose(); return null; });
		}
	}

	/**
	 * The call waits on the task it queued, so it must not be made from the event thread, where it
	 * would block forever. An exception in the call comes back wrapped in an ExecutionException.
	 */
	private static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeLater(task);
		return task.get();
	}

	/** Shows the pane in the frame, with a label as content and, if asked, the notification area shown. */
	private JNotificationPane showPane(boolean withArea) throws Exception {
		return onEdt(() -> {
			JNotificationPane pane = new JNotificationPane();
			pane.getDesignerContainer().add(new JLabel("content"));
			if (withArea) {
				pane.initNotificationContainer();
				pane.getScrollContainer().setVisible(true);
				pane.getNotificationRootPanel().setVisible(true);
			}
			frame = new JFrame();
			frame.getContentPane().setPreferredSize(new Dimension(600, 500));
			frame.getContentPane().add(pane);
			frame.pack();
			frame.setVisible(true);
			return pane;
		});
	}

	/** Adds a 380 x 80 notification under the others and waits for the area to reach the given height. */
	private static void addNotification(JNotificationPane pane, int areaHeight) throws Exception {
		JPanel root = pane.getNotificationRootPanel();
		onEdt(() -> {
			JLabel notification = new JLabel("notification");
			// The new notification goes 90 pixels below each one already there, so the third sits
			// at y = 180.
			notification.setBounds(0, root.getComponentCount() * 90, 380, 80);
			return root.add(notification);
		});
		// The count is read after the add, so it includes the new notification. For the third,
		// max(280, 270) = 280; for the eighth, max(488, 720) = 720, taller than the area, which
		// then scrolls.
		int viewHeight = Math.max(areaHeight, 90 * root.getComponentCount());
		// Polls at most 100 times, 50 ms apart, so about five seconds. It returns without failing
		// either way, and the assertions that follow report a height that was never reached.
		for (int i = 0; i < 100 && !onEdt(() -> pane.getScrollContainer().getHeight() == areaHeight
				&& root.getHeight() == viewHeight); i++) {
			Thread.sleep(50);
		}
	}

	/** Closes the last notification as a caller does: removes it, then fires "HIDE" with the given height. */
	private static void closeNotification(JNotificationPane pane, int height) throws Exception {
		onEdt(() -> {
			JPanel root = pane.getNotificationRootPanel();
			root.remove(root.getComponentCount() - 1);
			root.firePropertyChange("HIDE", 0, height);
			return null;
		});
		// This empty task is queued behind anything the "HIDE" handler posted, so that work has
		// finished before the test measures.
		onEdt(() -> null);
	}

	@Test
	public void contentFillsThePaneBeneathTheNotificationLayer() throws Exception {
		JNotificationPane pane = showPane(false);
		JPanel content = pane.getDesignerContainer();
		assertTrue(content.getParent() instanceof JLayeredPane);
		assertEquals(JLayeredPane.DEFAULT_LAYER.intValue(), JLayeredPane.getLayer(content));
		// 588 x 488 is the 600 x 500 frame less the 12-pixel inset.
		assertEquals(new Rectangle(12, 12, 588, 488), onEdt(content::getBounds));
		assertTrue(content.getComponent(0).isShowing());
		assertNull(pane.getBorder());
		// Content added to the pane itself, as a form adds it, goes into the designer container.
		JLabel added = new JLabel("added");
		onEdt(() -> { pane.add(added, BorderLayout.CENTER); return null; });
		assertSame(content, added.getParent());
	}

	@Test
	public void designTimeDropHintGoesOnAddAndReturnsOnlyWhenEmpty() {
		// Design time is a global flag, so the finally block resets it and later tests are
		// unaffected.
		Beans.setDesignTime(true);
		try {
			JNotificationPane pane = new JNotificationPane();
			assertNull(pane.getDesignerContainer());
			assertEquals("Drop root component here", ((TitledBorder)pane.getBorder()).getTitle());
			JLabel first = new JLabel("first");
			pane.add(first);
			pane.add(new JLabel("second"));
			assertNull(pane.getBorder());
			pane.remove(first);
			// The hint stays off while any component remains; only removeAll brings it back.
			assertNull(pane.getBorder());
			pane.removeAll();
			assertEquals("Drop root component here", ((TitledBorder)pane.getBorder()).getTitle());
		} finally {
			Beans.setDesignTime(false);
		}
	}

	@Test
	public void notificationAreaFloatsTopRightOnThePaletteLayer() throws Exception {
		JNotificationPane pane = onEdt(() -> {
			JNotificationPane hidden = new JNotificationPane();
			hidden.initNotificationContainer();
			return hidden;
		});
		JScrollPane area = pane.getScrollContainer();
		// Building the area does not show it; showPane makes the area and the root panel visible
		// itself.
		assertFalse(area.isVisible());
		assertEquals(JLayeredPane.PALETTE_LAYER.intValue(), JLayeredPane.getLayer(area));
		assertSame(pane.getDesignerContainer().getParent(), area.getParent());
		assertSame(pane.getNotificationRootPanel(), area.getViewport().getView());

		pane = showPane(true);
		// x = 600 - 12 - 400 = 188 puts the 400-wide area against the right inset, with a 5-pixel
		// top margin.
		assertEquals(new Rectangle(188, 5, 400, 120), onEdt(pane.getScrollContainer()::getBounds));
		assertEquals(new Rectangle(12, 12, 588, 488), onEdt(pane.getDesignerContainer()::getBounds));
	}

	@Test
	public void setPositionMovesTheAreaToEachCorner() throws Exception {
		JNotificationPane pane = showPane(true);
		// The bottom y is 500 - 12 - 120 = 368. The list ends at TR, so the area ends where it
		// began.
		Object[][] corners = {{JAlertPosition.BR, 188, 368}, {JAlertPosition.TL, 5, 5},
				{JAlertPosition.BL, 5, 368}, {JAlertPosition.TR, 188, 5}};
		for (Object[] corner : corners) {
			JAlertPosition position = (JAlertPosition)corner[0];
			// validate lays the pane out before its bounds are read.
			onEdt(() -> { pane.setPosition(position); pane.validate(); return null; });
			assertEquals(position, pane.getPosition());
			assertEquals(new Rectangle((int)corner[1], (int)corner[2], 400, 120),
					onEdt(pane.getScrollContainer()::getBounds), position.name());
			assertEquals(new Rectangle(12, 12, 588, 488), onEdt(pane.getDesignerContainer()::getBounds));
		}
	}

	@Test
	public void eachNotificationGrowsTheAreaUpToTheParentHeightLess12ThenItScrolls() throws Exception {
		JNotificationPane pane = showPane(true);
		JScrollPane area = pane.getScrollContainer();
		JPanel root = pane.getNotificationRootPanel();
		boolean[] offEdt = {false};
		// Records whether any resize of the area happens off the event thread.
		area.addPropertyChangeListener("preferredSize", e -> offEdt[0] |= !SwingUtilities.isEventDispatchThread());
		for (int i = 0; i < AREA_HEIGHTS.length; i++) {
			addNotification(pane, AREA_HEIGHTS[i]);
			if (i == 2) {
				assertEquals(280, onEdt(area::getHeight));
				assertSame(root, area.getViewport().getView());
				assertTrue(onEdt(root.getComponent(2)::isShowing));
			}
		}
		assertEquals(488, onEdt(area::getHeight));
		assertEquals(720, onEdt(root::getHeight));
		assertTrue(onEdt(area.getVerticalScrollBar()::isVisible));
		assertFalse(offEdt[0], "the area is resized off the event thread");
	}

	@Test
	public void hideShrinksTheAreaToTheNotificationsLeftAndNeverGrowsIt() throws Exception {
		JNotificationPane pane = showPane(true);
		JScrollPane area = pane.getScrollContainer();
		for (int height : AREA_HEIGHTS) {
			addNotification(pane, height);
		}
		// Six closes leave two notifications, whose area height is 190.
		for (int left = 7; left >= 2; left--) {
			closeNotification(pane, 80);
		}
		assertEquals(190, onEdt(area::getHeight));
		assertEquals(190, onEdt(pane.getNotificationRootPanel()::getHeight));
		assertFalse(onEdt(area.getVerticalScrollBar()::isVisible));
		// With one notification left, a "HIDE" reporting 400 pixels leaves the area at 190.
		closeNotification(pane, 400);
		assertEquals(190, onEdt(area::getHeight));
	}
}
