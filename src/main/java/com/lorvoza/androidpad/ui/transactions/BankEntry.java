package com.lorvoza.androidpad.ui.transactions;

import com.lorvoza.androidpad.component.CommunicationView;

/**
 * One bank from the bank list: code, name and the two password flags (column 5 the bank password,
 * column 4 the fund password). passwordFlag 1 makes BankBalanceQuery and BankTransferView require
 * and send a bank password; stockPwdRequired 1 makes BankTransferView ask for the fund password.
 */
final class BankEntry
{
  final CommunicationView owner;
  public String bankCode;
  public String bankName;
  public int passwordFlag;
  public int stockPwdRequired;
  public String secuId;

  public BankEntry(CommunicationView paramCommunicationView, String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3)
  {
    this.owner = paramCommunicationView;
    this.bankCode = paramString1;
    this.bankName = paramString2;
    this.passwordFlag = paramInt1;
    this.stockPwdRequired = paramInt2;
    this.secuId = paramString3;
  }
}
