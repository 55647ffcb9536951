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
        // Only pages 1 through riskPages load a risk page. Page 0 and any later page are ignored.
        if(i > 0 && i <= content.riskPages)
            JTLEContractContent.loadRiskContract(content, i);
    }

    final JTLEContractContent content;
}
