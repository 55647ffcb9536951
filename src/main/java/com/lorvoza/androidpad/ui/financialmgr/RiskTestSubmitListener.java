/*
 * Submits the risk test answers while the held page's canStart is true. Each question needs a
 * selection above 0; otherwise the list scrolls to the first unanswered one and a toast names its
 * 1-based number. The answers go in one request under request code 1, and canStart is cleared so
 * later clicks do nothing until it is set again.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.data.SessionState;

import java.util.Map;

final class RiskTestSubmitListener implements View.OnClickListener {
    final XJZLRiskAbilityTest page;

    RiskTestSubmitListener(XJZLRiskAbilityTest test) {
        page = test;
    }

    @Override
    public final void onClick(View view) {
        if (page.canStart) {
            // collect answers
            StringBuffer sb = new StringBuffer();
            Map map;
            int selection;
            int size = page.questions.size();
            if (size > 0) {
                // at least 1
                for (int i = 0; i < size; i++) {
                    map = (Map) page.questions.get(i);
                    selection = (Integer) map.get("selection");
                    // Any unanswered question returns early, so every earlier question was
                    // answered and a comma belongs before each pair after the first. Selections 2,
                    // 3 and 1 give 1:2,2:3,3:1.
                    if (selection > 0) {
                        // 记录答案
                        if (i > 0) {
                            sb.append(",");
                        }
                        sb.append((i + 1));
                        sb.append(":");
                        sb.append(selection);
                    } else {
                        // 选择位置
                        page.questionListView.setSelection(i);
                        selection = i + 1;
                        page.showToast("第" + selection + "道题尚未回答");
                        return;
                    }
                }

                // do submit
                page.canStart = false;

                // size is reused as the argument 4 to buildMyFundQuery, and UI message 5 is sent
                // after the enqueue.
                size = 4;
                String request = SessionState.buildMyFundQuery(size);
                request = request + "&answers=" + sb.toString();
                SessionState.newDataAccess().enqueueRequest(request,
                        (byte) 36, page, 1,
                        false, false);
                page.uiHandler.sendEmptyMessage(5);
            }
        }
    }
}
