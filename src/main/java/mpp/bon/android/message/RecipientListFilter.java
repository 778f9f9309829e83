package mpp.bon.android.message;

import java.util.ArrayList;

import app.bon.android.util.BONResponse;
import app.util.tls.ErrorEntry;
import app.util.tls.RequestState;

/**
 * Splits a response's error entries into recipients that resolve to a known error type and
 * everything else.
 */
class RecipientListFilter extends BONResponse {
	final MessageCreateService service;
	ArrayList<ErrorEntry> resolvedRecipients = new ArrayList<ErrorEntry>();  
	
	public RecipientListFilter(MessageCreateService service, RequestState request) {
		super(request);
		this.service = service;	
		// With no errors, or when neither the code nor the message parses as an error type,
		// the error list is left unchanged and resolvedRecipients stays empty.
		if (!hasErrors() || (service.parseErrorType(getErrorSummary()) == null && service.parseErrorType(getErrorMessage()) == null)) { return; }
		
		ArrayList<ErrorEntry> unresolvedRecipients = new ArrayList<ErrorEntry>();
		for(ErrorEntry entry: getErrors()) {
			if (entry.getErrorInfo().getCode() == 2147483517) {
				if (service.parseErrorType(entry.getErrorInfo().getValue()) == null) {					
					unresolvedRecipients.add(entry);
				} else {
					resolvedRecipients.add(entry);
				}				
			} else {				
				unresolvedRecipients.add(entry);
			}
		}
		// From here on, errors holds only the entries that were not resolved.
		errors = unresolvedRecipients;
	}
	
	/**
	 * Returns the value of the last resolved entry in list order, or null when none resolved.
	 */
	public String getLastRecipientId() {
		String lastRecipient = null;
		for(ErrorEntry entry: resolvedRecipients) {
			lastRecipient = entry.getErrorInfo().getValue();
		}
		return lastRecipient;
	}
}
