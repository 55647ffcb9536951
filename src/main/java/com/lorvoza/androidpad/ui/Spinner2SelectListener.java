/*
 * Reports the second spinner's selection changes on the test activity as messages. For example,
 * the first item with id 0 gives "Spinner2: position=0 id=0", and a cleared selection gives an
 * unselected notice.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;
import android.widget.AdapterView;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TestActivity

final class Spinner2SelectListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    final TestActivity activity;

    Spinner2SelectListener(TestActivity testactivity)
    {
        activity = testactivity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        activity.showMessage((new StringBuilder("Spinner2: position=")).append(i).append(" id=").append(l).toString());
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview)
    {
        activity.showMessage("Spinner2: unselected");
    }
}
