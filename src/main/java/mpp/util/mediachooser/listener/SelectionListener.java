/*
 * Callback told the number of selected paths after each selection toggle.
 */
package mpp.util.mediachooser.listener;

public interface SelectionListener {
	public void onCountChanged(int count);
}
