/*
 * Mutable holder for the card details a user enters: card number, expiry, CVV, phone and a
 * save-card choice, plus verified and ready flags.
 */
package com.taltevo.android.core;

public final class CardForm {
   /**
    * cardNumber and expiry start as null, while cvv and phone start as empty strings, so the
    * getters can return either of these until a setter runs.
    */
   private String cardNumber;
   private String expiry;
   private boolean verified = false;

   private String cvv = "";

   private boolean saveCard = false;

   private String phone = "";

   private boolean ready = false;

   /**
    * ready and verified only ever go from false to true; no method here sets them back.
    */
   public final void setReady() {
      this.ready = true;
   }

   public final void setCardNumber(String cardNumber) {
      this.cardNumber = cardNumber;
   }

   public final void setSaveCard(boolean saveCard) {
      this.saveCard = saveCard;
   }

   public final void setExpiry(String expiry) {
      this.expiry = expiry;
   }

   public final boolean isVerified() {
      return this.verified;
   }

   public final void setVerified() {
      this.verified = true;
   }

   public final void setCvv(String cvv) {
      this.cvv = cvv;
   }

   public final String getCardNumber() {
      return this.cardNumber;
   }

   public final void setPhone(String phone) {
      this.phone = phone;
   }

   public final String getExpiry() {
      return this.expiry;
   }

   public final String getCvv() {
      return this.cvv;
   }

   public final boolean isSaveCard() {
      return this.saveCard;
   }

   public final String getPhone() {
      return this.phone;
   }
}
