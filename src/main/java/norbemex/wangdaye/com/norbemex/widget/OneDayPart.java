/*
 * Holds one row's image resource id, weekday text and temperature text for OneDayPartAdapter.
 */
package norbemex.wangdaye.com.norbemex.widget;

public class OneDayPart {
    public int imageId;
    public String week;
    public String temp;

    public OneDayPart(int imageId,String week,String temp) {
        this.imageId=imageId;
        this.week=week;
        this.temp=temp;
    }
}
