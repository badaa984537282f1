/*
 * Callback a WheelView invokes with its previous and new item index.
 */
package acct.com.huagu.royal_acct.View.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
