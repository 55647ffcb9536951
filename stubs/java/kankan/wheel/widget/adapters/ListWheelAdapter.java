// Stand-in for the kankan wheel picker (stubs/; no served package): the list adapter of a wheel.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** One TextView per item of a list, showing the item's text. */
public class ListWheelAdapter {
    private final Context context;
    private final List items;
    private int textSize = 18;

    public ListWheelAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /** The items' text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemsCount() {
        return items.size();
    }

    /** The view of item position; convertView is reused when it is a TextView. */
    public View getItem(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        configureTextView(text);
        text.setText(String.valueOf(items.get(position)));
        return text;
    }

    /** Sets up an item's TextView: size, colour, centred single line. */
    protected void configureTextView(TextView text) {
        text.setTextSize(textSize);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        text.setPadding(0, 4, 0, 4);
    }
}
