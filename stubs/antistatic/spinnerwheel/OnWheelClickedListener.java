// Stand-in for the android-spinnerwheel library (not served by any registry here).
package antistatic.spinnerwheel;

public interface OnWheelClickedListener {
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
