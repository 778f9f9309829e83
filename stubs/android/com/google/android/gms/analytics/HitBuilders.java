/*
 * Stand-in for Google Analytics v4: builders of the parameter maps for screen view, event and
 * timing hits, keyed by Measurement Protocol parameter names.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds hit maps as the SDK does, but HitBuilder is not generic, so setCustomDimension returns
 * HitBuilder and a subclass setter cannot be chained after it.
 */
public class HitBuilders {

	public static class HitBuilder {

		private final Map<String, String> params = new HashMap<String, String>();

		HitBuilder(String hitType) {
			params.put("&t", hitType);
		}

		HitBuilder put(String key, String value) {
			params.put(key, value);
			return this;
		}

		public HitBuilder setCustomDimension(int index, String dimension) {
			return put("&cd" + index, dimension);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder {

		public ScreenViewBuilder() {
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder {

		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			put("&el", label);
			return this;
		}
	}

	public static class TimingBuilder extends HitBuilder {

		public TimingBuilder() {
			super("timing");
		}

		public TimingBuilder setCategory(String category) {
			put("&utc", category);
			return this;
		}

		public TimingBuilder setVariable(String variable) {
			put("&utv", variable);
			return this;
		}

		public TimingBuilder setLabel(String label) {
			put("&utl", label);
			return this;
		}

		public TimingBuilder setValue(long value) {
			put("&utt", Long.toString(value));
			return this;
		}
	}
}
