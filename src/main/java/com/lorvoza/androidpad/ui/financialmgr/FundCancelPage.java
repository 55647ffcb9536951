/*
 * Lists fund orders. When a row is chosen through setDateOptionMode, its ofcode, name and sno go
 * to the FundOperationConfirm activity for confirmation. When that activity returns result 1, the
 * list reloads from the first page.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;

public final class FundCancelPage extends QueryPanel {
    public FundCancelPage(Context context, PageIntent intent) {
        super(context, intent);
        this.active = true;
    }

    @Override
    protected final void setDateOptionMode(int dateOptionMode_) {
        super.setDateOptionMode(dateOptionMode_);

        if (null != this.records) {
            this.records.moveTo(this.selectedRow);

            // The isAfterLast check stops a confirmation from opening when the cursor has no row
            // at selectedRow.
            if (!this.records.isAfterLast()) {
                String ofcode = this.records.getString("ofcode");
                String ofname = this.records.getString("ofname");
                String sno = this.records.getString("sno");

                String req = SessionState.buildRequestQuery(37);
                req = req + "&ofcode=" + ofcode + "&fundname=" + ofname + "&sno=" + sno;

                Intent intent = new Intent();
                intent.putExtra("r", req);
                intent.putExtra("act", 5);
                intent.setClass(this.context, FundOperationConfirm.class);

                // Registers this page as the listener before starting the confirmation, so the
                // registration is in place when the result comes back.
                if (this.context instanceof BasicActivity) {
                    ((BasicActivity)this.context).setPageListener(this);
                }

                ((Activity)this.context).startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only for result 1, after paging is reset so the reload starts from the
        // beginning and main menu item 0 is selected. Any other result returns false with nothing
        // changed.
        boolean isSuccessed = true;

        if (resultCode == 1) {
            resetPaging();
            startLoading();
            MainMenuPopup.getInstance().selectItem(0);
        } else {
            isSuccessed = false;
        }

        return isSuccessed;
    }
}
