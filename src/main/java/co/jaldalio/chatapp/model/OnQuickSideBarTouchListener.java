package co.jaldalio.chatapp.model;

/**
 * Letter side-bar callbacks; position and y arrive with each letter change.
 */
public interface OnQuickSideBarTouchListener {
    // 字母列表被触摸
    void onLetterTouching(boolean touching);

    /**
     * 触摸字母改变时被触发
     *
     * @param letter
     * @param position
     * @param y
     */
    void onLetterChanged(String letter, int position, float y);
}
