/*
 * Holds a bank name and code, plus a confirmed flag that confirm sets to true and that nothing in
 * this class resets; bankName starts null while bankCode starts empty.
 */
package com.taltevo.android.core;

public final class BankInfo {
   private boolean confirmed = false;

   private String bankName;
   private String bankCode = "";

   public final void confirm() {
      this.confirmed = true;
   }

   public final void setBankName(String bankName) {
      this.bankName = bankName;
   }

   public final String getBankName() {
      return this.bankName;
   }

   public final void setBankCode(String bankCode) {
      this.bankCode = bankCode;
   }

   public final String getBankCode() {
      return this.bankCode;
   }
}
