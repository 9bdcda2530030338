package unnamed;

/**
 * One news headline (getNewsHeadLine rows): its id, headline, date and time, and the story's
 * HTML content, which stays empty until getNewsDetail has fetched it.
 */
public class NewsHeadline {
    public String newsId = "";
    public String headline = "";
    public String date = "";
    public String time = "";
    public String content = "";
}
