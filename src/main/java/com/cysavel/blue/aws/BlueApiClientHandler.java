/*
 * Backs the API interfaces through a dynamic proxy. invoke receives each interface call, and
 * buildRequest turns the Operation and Parameter annotations and the arguments into a
 * DefaultRequest. The optional signer signs it, and execute sends it over HttpURLConnection and
 * returns the response text, which invoke maps to the method's return type with the shared Gson.
 * All configuration is fixed in the constructor, so one handler serves every call with no per-call
 * state in fields.
 */
package com.cysavel.blue.aws;

import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.Signer;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Turns each call on an API interface into an HTTP request: the path and method come from
 * Operation, path and query values from Parameter, and the one argument without annotation is the
 * JSON body. Requests are signed when the factory gave a signer and a provider. A status outside
 * 2xx becomes an ApiClientException that carries the response text and the status code.
 */
class BlueApiClientHandler implements InvocationHandler {

    private static final String ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String ISO_8601_SECONDS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Request and response dates are ISO-8601 in UTC, with or without milliseconds.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                @Override
                public void write(JsonWriter out, Date value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.value(utcFormat(ISO_8601).format(value));
                    }
                }

                @Override
                public Date read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    String text = in.nextString();
                    try {
                        return utcFormat(ISO_8601).parse(text);
                    } catch (ParseException ignore) {
                    }
                    // A value without the milliseconds part fails the first pattern and is parsed
                    // here. A value that fails both patterns surfaces as JsonParseException, which
                    // invoke wraps in ApiClientException.
                    try {
                        return utcFormat(ISO_8601_SECONDS).parse(text);
                    } catch (ParseException e) {
                        throw new JsonParseException(e);
                    }
                }
            })
            .create();

    /**
     * Base URL, used both as the request endpoint the signer sees and as the prefix of the URL
     * execute opens.
     */
    private final String endpoint;
    private final String apiName;
    /**
     * Signing needs both the signer and the provider; if either is null, requests go out unsigned.
     */
    private final Signer signer;
    private final AWSCredentialsProvider provider;
    /**
     * When null, no x-api-key header is sent.
     */
    private final String apiKey;

    BlueApiClientHandler(String endpoint, String apiName, Signer signer,
                         AWSCredentialsProvider provider, String apiKey) {
        this.endpoint = endpoint;
        this.apiName = apiName;
        this.signer = signer;
        this.provider = provider;
        this.apiKey = apiKey;
    }

    /**
     * Builds a new formatter on each call, because SimpleDateFormat keeps mutable state and GSON
     * is one static instance used by every request.
     */
    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // toString, equals and hashCode on the proxy run against this handler instead of being
        // sent as HTTP requests.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        try {
            DefaultRequest<?> request = buildRequest(method, args);
            // Signing comes after buildRequest so that the path, query, body and x-api-key header
            // are all in place. execute copies the headers the signer adds onto the connection.
            if (signer != null && provider != null) {
                signer.sign(request, provider.getCredentials());
            }
            String body = execute(request);
            // A void method, or a response with an empty body such as a 204, yields null without
            // calling Gson.
            if (method.getReturnType() == void.class || body.isEmpty()) {
                return null;
            }
            return GSON.fromJson(body, method.getReturnType());
        } catch (ApiClientException e) {
            throw e;
        } catch (Exception e) {
            throw new ApiClientException(e.getMessage() == null ? "" : e.getMessage(), e);
        }
    }

    DefaultRequest<?> buildRequest(Method method, Object[] args) {
        Operation operation = method.getAnnotation(Operation.class);
        if (operation == null) {
            throw new IllegalArgumentException(method.getName() + " has no Operation annotation");
        }
        DefaultRequest<?> request = new DefaultRequest<Object>(apiName);
        // operation.method() must equal a HttpMethodName constant name such as GET; any other
        // value throws IllegalArgumentException.
        request.setHttpMethod(HttpMethodName.valueOf(operation.method()));
        request.setEndpoint(URI.create(endpoint));

        String path = operation.path();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; args != null && i < args.length; i++) {
            Parameter parameter = null;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Parameter) {
                    parameter = (Parameter) annotation;
                }
            }
            // An argument with no Parameter annotation is serialised by the same Gson as the JSON
            // body; a null one sends no body.
            if (parameter == null) {
                if (args[i] != null) {
                    byte[] content = GSON.toJson(args[i]).getBytes(StandardCharsets.UTF_8);
                    request.setContent(new ByteArrayInputStream(content));
                }
            } else if (args[i] != null) {
                // Null values are skipped, so a null path argument leaves its {name} placeholder
                // in the path. A location other than path, query or header is ignored.
                String value = String.valueOf(args[i]);
                if ("path".equals(parameter.location())) {
                    // The path is encoded once, when the URL is put together.
                    path = path.replace("{" + parameter.name() + "}", value);
                } else if ("query".equals(parameter.location())) {
                    request.addParameter(parameter.name(), value);
                } else if ("header".equals(parameter.location())) {
                    request.addHeader(parameter.name(), value);
                }
            }
        }
        request.setResourcePath(path);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        if (apiKey != null) {
            request.addHeader("x-api-key", apiKey);
        }
        return request;
    }

    private String execute(DefaultRequest<?> request) throws IOException {
        String url = HttpUtils.appendUri(endpoint, request.getResourcePath());
        // When the request has no parameters, encodeParameters returns null, so no '?' is
        // appended.
        String query = HttpUtils.encodeParameters(request);
        if (query != null) {
            url += "?" + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(request.getHttpMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                // The connection sets Host itself.
                if (!"Host".equalsIgnoreCase(header.getKey())) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            InputStream content = request.getContent();
            if (content != null) {
                // The signer may already have read the body to hash it. reset rewinds the
                // ByteArrayInputStream to its start so the full body is written.
                content.reset();
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    copy(content, out);
                }
            }
            int status = connection.getResponseCode();
            // From 400 up, the body is in the error stream. That stream can be null, hence the
            // check below, and the error text is then empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    copy(in, body);
                } finally {
                    in.close();
                }
            }
            String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
            // Any status outside 200-299 throws with the response text as its message, including
            // 1xx and 3xx codes read from the normal stream.
            if (status < 200 || status >= 300) {
                ApiClientException e = new ApiClientException(text);
                e.setStatusCode(status);
                e.setServiceName(apiName);
                throw e;
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read gives -1 at end of stream and, with a non-empty buffer, never returns 0, so the > 0
        // test ends the loop only at the end.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
