package app.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Holds the span of a link inside a view that is itself clickable. Taps and the link look are
 * passed to the held span; with none held, the text looks like a link and a tap does nothing.
 */
public class WrappedClickableSpan extends ClickableSpan {

	private final ClickableSpan span;

	public WrappedClickableSpan(ClickableSpan span) {
		this.span = span;
	}

	@Override
	public void onClick(View widget) {
		if (span != null) {
			span.onClick(widget);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if (span != null) {
			span.updateDrawState(ds);
		} else {
			super.updateDrawState(ds);
		}
	}
}
