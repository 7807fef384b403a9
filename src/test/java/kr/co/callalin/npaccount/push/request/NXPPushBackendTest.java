/*
 * Runs each push API call of NXPPushBackend against a StandInServer and checks both the callback
 * and what the server recorded. The backend comes from getInstance and gets its scheme and domain
 * in @Before. Outcome captures one callback, and await runs the main looper until it has one. The
 * error test covers three cases: a server error code, a body that is not JSON, and a refused
 * connection.
 */
package kr.co.callalin.npaccount.push.request;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkDispatcher;

import java.net.ServerSocket;
import java.util.Collections;

import kr.co.callalin.npaccount.push.NXPPushErrorCode;
import kr.co.callalin.npaccount.push.request.callback.NXPPushApiCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class NXPPushBackendTest {
	private StandInServer server;
	private NXPPushBackend backend;

	/**
	 * Both fields are volatile because the callback writes them and the polling condition reads
	 * them. Whichever is set first ends await.
	 */
	static class Outcome implements NXPPushApiCallback {
		volatile JSONObject response;
		volatile Integer errorCode;

		@Override
		public void onResponse(JSONObject response) {
			this.response = response;
		}

		@Override
		public void onError(int errorCode, String message, String errorDescription) {
			this.errorCode = errorCode;
		}

		Outcome await() throws InterruptedException {
			TestHost.runMainLooperUntil(() -> response != null || errorCode != null);
			return this;
		}
	}

	@Before
	public void pointAtTheStandInServer() throws Exception {
		server = StandInServer.start();
		backend = NXPPushBackend.getInstance(RuntimeEnvironment.getApplication());
		backend.setServerScheme("http");
		backend.setServerDomain(server.url().substring("http://".length()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void registerPushRegistersTheToken() throws Exception {
		Outcome outcome = new Outcome();
		backend.registerPush("push-token-1", outcome);
		assertEquals(0, outcome.await().response.getInt("errorCode"));
		JSONObject registration = server.tokens.get(0);
		assertEquals("push-token-1", registration.getString("pushToken"));
		assertEquals("2003", registration.getString("svcID"));

		// Counted after one request has already run, so the request queue's threads exist. A
		// second request must reuse them rather than start more.
		long dispatchers = dispatcherThreads();
		Outcome second = new Outcome();
		backend.registerPush("push-token-2", second);
		second.await();
		assertEquals("a later request starts no more threads", dispatchers, dispatcherThreads());
	}

	private static long dispatcherThreads() {
		// NetworkDispatcher is Volley's worker thread class, so this counts its running
		// dispatchers.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void getPushPolicyGivesBackWhatWasSet() throws Exception {
		Outcome set = new Outcome();
		backend.setPushPolicy(Collections.singletonMap("night", 1), Collections.singletonMap("event", 0), set);
		// Awaited before the read, so the server has stored the policy when getPushPolicy asks for
		// it.
		set.await();
		Outcome outcome = new Outcome();
		backend.getPushPolicy(outcome);
		JSONObject policy = outcome.await().response;
		assertEquals(1, policy.getJSONObject("push").getInt("night"));
		assertEquals(0, policy.getJSONObject("kind").getInt("event"));
	}

	@Test
	public void receptionAndClickEventsAreRecorded() throws Exception {
		Outcome ack = new Outcome();
		Outcome click = new Outcome();
		backend.sendPushReceptionEvent("push-1", "message-1", ack);
		// Both requests are in flight at once; each Outcome waits for its own callback.
		backend.sendPushClickEvent("push-1", "message-1", click);
		ack.await();
		click.await();
		assertEquals("push-1", server.acks.get(0).getString("pushId"));
		assertEquals("message-1", server.acks.get(0).getString("messageId"));
		// Click records use the key pushID, while reception records use pushId.
		assertEquals("push-1", server.clicks.get(0).getString("pushID"));
		assertEquals("message-1", server.clicks.get(0).getString("messageId"));
	}

	@Test
	public void errorsReachOnError() throws Exception {
		String serviceId = backend.getServiceId();
		// An empty service id makes the server answer with its MISSING_SERVICE_ID code, which must
		// reach onError.
		backend.setServiceId("");
		Outcome refused = new Outcome();
		backend.registerPush("push-token-1", refused);
		try {
			assertEquals(StandInServer.MISSING_SERVICE_ID, (int) refused.await().errorCode);
		} finally {
			// Restored even if the assertion fails, since the same backend may serve later tests.
			backend.setServiceId(serviceId);
		}

		// The extra path reaches a server answer that is not JSON, which maps to
		// InternalParseError (-3).
		backend.setServerDomain(server.url().substring("http://".length()) + "/not-json");
		Outcome notJson = new Outcome();
		backend.registerPush("push-token-1", notJson);
		assertEquals(NXPPushErrorCode.InternalParseError.getValue(), (int) notJson.await().errorCode);

		// Binding port 0 picks a free port. Closing it leaves a port with no listener, so the
		// connection is refused, which maps to NetworkError (-2).
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		backend.setServerDomain("127.0.0.1:" + closed.getLocalPort());
		Outcome noServer = new Outcome();
		backend.registerPush("push-token-1", noServer);
		assertEquals(NXPPushErrorCode.NetworkError.getValue(), (int) noServer.await().errorCode);
	}
}
