/*
 * Four corner anchors; letters T/B and L/R choose the sides.
 */
package mypanel;

public enum JAlertPosition {
	TR, BR, TL, BL
}
