package unnamed;

/**
 * One foreign future category: code and its English, Chinese and simplified Chinese names.
 */
public class CategoryItem {
    public String categoryCode;
    public String nameEn;
    public String nameZh;
    public String nameGb;
}
