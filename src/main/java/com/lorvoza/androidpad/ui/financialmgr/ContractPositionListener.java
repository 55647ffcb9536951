package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.component.PageChangeListener;

final class ContractPositionListener
    implements PageChangeListener
{

    ContractPositionListener(JTLEContractContent jtlecontractcontent)
    {
        content = jtlecontractcontent;
    }

    @Override
    public final void onPageChanged(int i)
    {
        // Only pages 1 through riskPages trigger showPage. Page 0 and any later page are ignored.
        if(i > 0 && i <= content.riskPages)
            JTLEContractContent.showPage(content, i);
    }

    final JTLEContractContent content;
}
