/*
 * Adapts a RequestState to this app's error format. It can be built from a request, or from an
 * existing state by taking over that state's body, raw body, errors and headers. It joins all
 * error messages into one string and returns it under four method names. It narrows the base
 * class's retry decisions using the raw and parsed body text and, in one case, the request URL.
 */
package app.bon.android.util;

import java.util.Iterator;

import chat.android.BON;
import chat.android.R;
import app.util.tls.ErrorEntry;
import app.util.tls.HttpRequest2;
import app.util.tls.RequestState;

public class BONResponse extends RequestState {
   public BONResponse(HttpRequest2 request) {
      super(request);
   }

   public BONResponse(RequestState state) {
      super(state.getRequest());
      this.body = state.getBody();
      this.rawBody = state.getRawBody();
      this.errors = state.getErrors();
      this.headers = state.getHeaders();
   }

   // all error messages joined with "|||"
   public String getErrorMessage() {
      Iterator iterator = this.errors.iterator();
      String message = "";

      while(iterator.hasNext()) {
         message = message + ((ErrorEntry)iterator.next()).getErrorInfo().getMessage() + "|||";
      }

      if(message.endsWith("|||")) {
         message = message.substring(0, message.length() - 3);
      }

      // Example: messages "Errors:a" and "b" become "Errors:a|||b|||", then "Errors:a|||b" after
      // the trim, then "a|||b". replace drops every "Errors:" occurrence, not only the leading
      // one. With no errors the result is "".
      if(message.startsWith("Errors:")) {
         message = message.replace("Errors:", "");
      }

      return message;
   }

   /**
    * getErrorText, getMessage and getDescription all return the same joined string from
    * getErrorMessage.
    */
   public String getErrorText() {
      return this.getErrorMessage();
   }

   public String getMessage() {
      return this.getErrorMessage();
   }

   public String getDescription() {
      return this.getErrorMessage();
   }

   /**
    * True when the body could not be parsed as JSON (checkResponse recorded "Parse err").
    */
   public boolean isUnparsed() {
      for(ErrorEntry error : this.errors) {
         if("Parse err".equals(error.getErrorInfo().getMessage())) {
            return true;
         }
      }

      return false;
   }

   @Override
   public boolean isLastErrorRetryable() {
      boolean retryable = super.isLastErrorRetryable();
      // With at most one error message, a getRawBody() text containing an empty error field counts as
      // retryable.
      if(!retryable && !this.getErrorMessage().contains("|||")) {
         retryable = false;
         // The match is on the literal text error":"" with no spaces, so a body written with
         // spaces around the colon does not count.
         if(this.getRawBody() != null && this.getRawBody().contains("error\":\"\"")) {
            retryable = true;
         }
      }

      return retryable;
   }

   @Override
   public boolean hasOnlyRetryableErrors() {
      boolean onlyRetryable = super.hasOnlyRetryableErrors();
      boolean result = onlyRetryable;
      // The checks below can only turn a true from the base class into false, never false into
      // true.
      if(onlyRetryable) {
         // An empty error field combined with a false success in getBody() disqualifies
         // the response from being only retryable.
         if(this.getRawBody() != null && this.getBody() != null && this.getRawBody().contains("error\":\"\"") && (this.getBody().contains("success\":false") || this.getBody().contains("success\":\"false"))) {
            result = false;
         } else if(this.request != null && this.request.getUrl() != null && this.request.getUrl().equals(BON.getResString(R.string.url_auth_basic)) && this.getRawBody() != null && this.getRawBody().contains("invalid_or_missing_user")) {
            result = false;
         }
      }

      return result;
   }
}
