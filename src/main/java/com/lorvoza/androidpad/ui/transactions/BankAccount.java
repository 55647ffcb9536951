package com.lorvoza.androidpad.ui.transactions;

/**
 * One bank of BankTransferView's bank list: code, name and the two password flags (column 5 the
 * bank password, column 4 the fund password). A flag of 1 asks for that password.
 */
final class BankAccount
{
  public String bankCode;
  public String bankName;
  public int bankPwdRequired;
  public int stockPwdRequired;

  public BankAccount(BankTransferView paramBankTransferView, String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3)
  {
    this.bankCode = paramString1;
    this.bankName = paramString2;
    this.bankPwdRequired = paramInt1;
    this.stockPwdRequired = paramInt2;
  }
}
