package com.lorvoza.androidpad.ui.transactions;

/**
 * One bank from the bank list. passwordFlag 1 makes BankBalanceQuery require and send a bank
 * password.
 */
final class BankEntry
{
  final BankBalanceQuery owner;
  public String bankCode;
  public String bankName;
  public int passwordFlag;
  public int typeCode;
  public String secuId;

  public BankEntry(BankBalanceQuery paramBankBalanceQuery, String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3)
  {
    this.owner = paramBankBalanceQuery;
    this.bankCode = paramString1;
    this.bankName = paramString2;
    this.passwordFlag = paramInt1;
    this.typeCode = paramInt2;
    this.secuId = paramString3;
  }
}
