package unnamed;

/**
 * One announcement (getAttentionList / getPublicAttentionList rows, getAttentionDetail /
 * getPublicAttentionDetail replies): its id, title, date and time, and its HTML content, which
 * the list replies leave empty until the detail is fetched.
 */
public class AttentionDetail {
    public String attentionId = "";
    public String title = "";
    public String date = "";
    public String time = "";
    public String content = "";
}
