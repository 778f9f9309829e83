// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

/**
 * Push registration bookkeeping. Nothing is pushed; a registration is kept per device, and its id
 * goes back as the regId that the app stores and sends again when it unregisters.
 */
final class PushHandlers {

	private PushHandlers() {
	}

	static void register(StubServer s) {
		s.route("push_register", true, r -> add(s, r));
		s.route("push_unregister", true, r -> remove(s, r));
	}

	/** email, regId (the app's stored one), deviceId (the device's push token). */
	private static Object add(StubServer s, Request r) {
		String device = r.str("deviceId");
		if (device == null)
			return StubServer.fail("missing_device_id");
		Store.PushRegistration reg = null;
		for (Store.PushRegistration p : s.store.pushRegistrations.values())
			if (device.equals(p.deviceId))
				reg = p;
		if (reg == null) {
			reg = new Store.PushRegistration();
			reg.id = s.store.nextId();
			reg.deviceId = device;
			s.store.pushRegistrations.put(reg.id, reg);
		}
		reg.userId = r.user.id;
		reg.email = r.str("email");
		reg.clientRegId = r.str("regId");
		reg.date = System.currentTimeMillis();
		return StubServer.ok("regId", reg.id);
	}

	/** Drops the caller's registration named by regId or deviceId; done when none is left. */
	private static Object remove(StubServer s, Request r) {
		String regId = r.str("regId"), device = r.str("deviceId");
		s.store.pushRegistrations.values().removeIf(p -> p.userId == r.user.id
				&& (String.valueOf(p.id).equals(regId) || p.deviceId.equals(device)));
		return StubServer.ok();
	}
}
