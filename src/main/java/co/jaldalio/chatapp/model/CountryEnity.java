/*
 * Country list item for a multi-type adapter: either a header row built with a text line or a
 * content row built with a CountryCode, told apart by getItemType. Each constructor sets only its
 * own payload and leaves the other null.
 */
package co.jaldalio.chatapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/*
 * 国家列表项
 * item_head | item_content
 */
public class CountryEnity implements MultiItemEntity {
    /**
     * These two values are the itemType callers pass in; the constructor chosen does not check
     * that they match.
     */
    public static final int item_head = 1;
    public static final int item_content = 2;

    private int itemType;
    private String line;
    /**
     * @param itemType 定义的类型 1
     * @param line   显示的内容
     */
    public CountryEnity(int itemType,String line) {
        this.itemType = itemType;
        this.line = line;
    }
    //本地国家代码识别
    private CountryCode countryCode;
    public CountryEnity(int itemType,CountryCode countryCode) {
        this.itemType = itemType;
        this.countryCode = countryCode;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public CountryCode getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(CountryCode countryCode) {
        this.countryCode = countryCode;
    }
}
