package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.R;

/**XJZLE合同签署响应事件*/
final class RiskDisclosureListener implements com.lorvoza.androidpad.component.PageChangeListener {
	final XJZLEContractContent contract;
	
	RiskDisclosureListener(XJZLEContractContent contract) {
		this.contract = contract;
	}
	
	/**
	 * Pages 1 to firstTotalPages go to requestFirstPage; any page past the last shows the closing risk
	 * statement and sign image; page 0 or below is ignored.
	 */
	public final void onPageChanged(int page) {
		if (page > 0 && page <= contract.firstTotalPages)	{
			XJZLEContractContent.requestFirstPage(contract, page);
		} else if (page > contract.firstTotalPages) {
			contract.firstAgreeView.setLoadingText("    集合资产管理计划的投资风险由投资者自行承担，本公司、资产托管机构不以任何方式向客户做出保证其资产本金不受损失或者保证其取得最低收益的承诺。"
					+"\r\n    特别提示：投资者在本风险揭示书上签字，表明投资者已经理解并愿意自行承担参与集合资产管理计划的风险和损失。");
			contract.firstAgreeView.showImage(R.drawable.jssign);
		}
	}
}
