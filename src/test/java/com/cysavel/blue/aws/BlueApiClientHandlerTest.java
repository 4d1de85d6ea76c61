/*
 * Checks the HTTP requests the API client from BlueApiClientFactory sends, and how it reads the
 * answers, using a JDK HttpServer on a free local port. Each exchange's method, URI, three headers
 * and body go into received, and the server answers with status and answer. A test sets those two
 * fields before its call, then asserts on received and on the value or exception the client gives
 * back. The server starts before each test and stops after it; one test stops it early to make the
 * call fail.
 */
package com.cysavel.blue.aws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.BlueAPIClient;
import com.cysavel.blue.model.BlueRawMeasure;
import com.cysavel.blue.model.GetSwimmingPoolMeasuresResult;
import com.cysavel.blue.model.ListBlueRawMeasure;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests that the API client built by BlueApiClientFactory sends, as a small local server
 * receives them, and how answers and errors come back.
 */
public class BlueApiClientHandlerTest {

    private HttpServer server;
    private String endpoint;
    /**
     * Written by the server's handler, read by the test after the call returns; a TreeMap accepts
     * the null a missing header gives.
     */
    private final Map<String, String> received = new TreeMap<>();
    /**
     * Status and body of every answer, and each test may set them before its call.
     */
    private int status = 200;
    private String answer = "{}";

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the endpoint.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.put("method", exchange.getRequestMethod());
            received.put("uri", exchange.getRequestURI().toString());
            for (String header : new String[]{"Authorization", "x-amz-security-token", "Content-Type"}) {
                // getFirst gives null when the header was not sent, which the unsigned tests
                // assert.
                received.put(header, exchange.getRequestHeaders().getFirst(header));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            received.put("body", body.toString(StandardCharsets.UTF_8));
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, which an empty answer needs. The 204 case relies on
            // this.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The /prod stage becomes the prefix of every request path.
        endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/prod";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private BlueAPIClient client(AWSCredentialsProvider provider) {
        BlueApiClientFactory factory = new BlueApiClientFactory();
        factory.endpoint(endpoint);
        // Without a provider the factory builds an unsigned client.
        if (provider != null) {
            factory.credentialsProvider(provider);
        }
        return factory.build(BlueAPIClient.class);
    }

    @Test
    public void pathAndQueryParametersFillTheUrlAndTheAnswerIsReadWithItsDates() {
        answer = "{\"data\":[{\"created\":\"2026-03-04T05:06:07.089Z\",\"data\":{\"ph\":7.4}},"
                + "{\"created\":\"2026-03-04T05:06:08Z\"}]}";
        // Arguments in order: serial, start date, end date (empty), pool id. The path puts the
        // pool id before the serial.
        GetSwimmingPoolMeasuresResult result = client(null).swimmingPoolIdBlueBlueDeviceSerialMeasuresGet(
                "00A1", "2026-03-01T00:00:00Z", "", "pool 1");

        assertEquals("GET", received.get("method"));
        // The space in the pool id becomes %20 and the colons in the start date %3A. The empty end
        // date still appears as end_date= with no value.
        assertEquals("/prod/swimming_pool/pool%201/blue/00A1/measures?start_date=2026-03-01T00%3A00%3A00Z&end_date=",
                received.get("uri"));
        assertNull("no signature without a provider", received.get("Authorization"));
        // The first date's .089 fraction ends the milliseconds in 089. The second has none, so its
        // value ends in 000, 1 s + 89 ms... no: 1772600768000 − 1772600767089 = 911 ms later.
        assertEquals(1772600767089L, result.getData().get(0).getCreated().getTime());
        assertEquals(7.4, result.getData().get(0).getData().getPh().doubleValue(), 0);
        assertEquals(1772600768000L, result.getData().get(1).getCreated().getTime());
    }

    @Test
    public void theBodyIsJsonWithIsoDatesAndTheCallIsSignedWithTheProvidersKeys() {
        BlueRawMeasure measure = new BlueRawMeasure();
        measure.setCreated(new Date(1772600767089L));
        measure.setData("0a0b");
        ListBlueRawMeasure list = new ListBlueRawMeasure();
        list.setData(new ArrayList<>());
        list.getData().add(measure);
        answer = "{\"message\":\"OK\"}";

        AWSCredentialsProvider provider = new AWSCredentialsProvider() {
            @Override
            public AWSCredentials getCredentials() {
                return new BasicSessionCredentials("AKIDTEST", "secret", "session-1");
            }

            @Override
            public void refresh() {
            }
        };
        assertEquals("OK", client(provider).bluetoothEntrypointPost(list).getMessage());

        assertEquals("POST", received.get("method"));
        assertEquals("application/json", received.get("Content-Type"));
        // Dates go out in the same ISO form, milliseconds included, as the answer is parsed from.
        assertTrue(received.get("body"), received.get("body").contains("\"created\":\"2026-03-04T05:06:07.089Z\""));
        assertTrue(received.get("body"), received.get("body").contains("\"data\":\"0a0b\""));
        // Signature Version 4, with the provider's access key at the start of the credential
        // scope.
        assertTrue(received.get("Authorization"), received.get("Authorization")
                .startsWith("AWS4-HMAC-SHA256 Credential=AKIDTEST/"));
        // The scope names the eu-west-1 region and the execute-api service, the ones the client
        // signs for.
        assertTrue(received.get("Authorization").contains("/eu-west-1/execute-api/aws4_request"));
        // The session token travels in its own header, unchanged.
        assertEquals("session-1", received.get("x-amz-security-token"));
    }

    @Test
    public void anErrorStatusBecomesAnExceptionWithTheTextAndTheCode() {
        status = 400;
        answer = "Bad Request: email already used";
        try {
            client(null).userRegisterPost(new com.cysavel.blue.model.User());
            fail("a 400 answer must throw");
        } catch (ApiClientException e) {
            // The status and the raw answer text both reach the exception; the text is not parsed
            // as JSON.
            assertEquals(400, e.getStatusCode());
            assertEquals("Bad Request: email already used", e.getErrorMessage());
        }

        status = 204;
        answer = "";
        // A 204 with no body gives null, not an error.
        assertNull(client(null).userRegisterPost(new com.cysavel.blue.model.User()));
    }

    @Test
    public void aServerThatCannotBeReachedIsAnApiClientExceptionWithAMessage() {
        // Stopped before the call, so the connection itself fails and no status code exists.
        server.stop(0);
        try {
            client(null).blueSerialGet("00A1", "true");
            fail("no server must throw");
        } catch (ApiClientException e) {
            // Even with no answer the exception carries a message.
            assertFalse(e.getErrorMessage() == null);
        }
    }
}
