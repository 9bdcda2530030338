package unnamed;

public class PaddedCode implements java.io.Serializable {
    public String primary;
    public String primaryTail;
    public String secondary;
    public String tertiary;

    // The same parts under the names the screens read them by: the year (primary, primaryTail as
    // its two-digit label), the month (secondary) and the day or, for futures, the week
    // (tertiary).
    public String year;
    public String expiryYear;
    public String yearLabel;
    public String month;
    public String expiryMonth;
    public String day;
    public String week;

    // Call again after primary, primaryTail, secondary or tertiary are set directly.
    void copyParts(){
        year = primary;
        expiryYear = primary;
        yearLabel = primaryTail;
        month = secondary;
        expiryMonth = secondary;
        day = tertiary;
        week = tertiary;
    }

    // A part equal to "0" leaves its field unset; the others keep only their last two characters.
    public PaddedCode(String part1, String part2, String part3){
        if(!part1.equals("0")){
            primary = part1;
            // Only primaryTail is cut; primary keeps the full text, and a one-character part1
            // makes substring throw.
            primaryTail = primary.substring(primary.length() - 2);
        }

        if(!part2.equals("0")){
            // Padding before trimming always yields two characters: "7" becomes "07", "123"
            // becomes "23".
            secondary = "0" + part2;
            secondary = secondary.substring(secondary.length() - 2, secondary.length());
        }

        if(!part3.equals("0")){
            tertiary = "0" + part3;
            tertiary = tertiary.substring(tertiary.length() - 2, tertiary.length());
        }
        copyParts();
    }

    public PaddedCode(String part1, String part2){
        if(!part1.equals("0")){
            primary = part1;
            primaryTail = primary.substring(primary.length() - 2);
        }

        if(!part2.equals("0")){
            secondary = "0" + part2;
            secondary = secondary.substring(secondary.length() - 2, secondary.length());
        }
        copyParts();
    }

    public PaddedCode(){
        // Unlike the other constructors, which leave "0" parts null, this one sets every field to
        // "0".
        primary = "0";
        primaryTail = "0";
        secondary = "0";
        tertiary = "0";
        copyParts();
    }
}
