/*
 * Minimal blocking HTTP server. get and post store routes in the order they are registered. listen
 * binds a system-chosen port and starts a daemon accept thread, which hands each connection to a
 * new thread running answer. answer parses the request line, the headers and, for POST, a body of
 * Content-Length bytes. It strips the query and dispatches to the first route whose method matches
 * and whose regex matches the whole path. The response marks itself as sent once its headers go
 * out, so a 404 is written only when no route produced output, and the socket is always closed
 * afterwards.
 */
package cn.sellelia.ddpt.async.http.server;

import android.util.Log;

import cn.sellelia.ddpt.async.http.UrlEncodedFormBody;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A small HTTP server: each request goes, on a thread of its own, to the first route of its method whose
 * pattern matches its path; a request that no route takes gets 404.
 */
public class AsyncHttpServer {
    /**
     * Each entry is {method, compiled Pattern, callback}. A list is used so that the earliest
     * registration wins when several patterns match.
     */
    private final List<Object[]> routes = new ArrayList<Object[]>();

    public void get(String regex, HttpServerRequestCallback callback) {
        // Compiled here, so an invalid regex fails at registration. The pattern must match the
        // whole path, because answer uses matches() rather than find().
        routes.add(new Object[] { "GET", Pattern.compile(regex), callback });
    }

    public void post(String regex, HttpServerRequestCallback callback) {
        routes.add(new Object[] { "POST", Pattern.compile(regex), callback });
    }

    /**
     * Binds host on a free port and answers from then on.
     * @return the port, or -1 when it can't be bound
     */
    public int listen(String host) {
        try {
            // Port 0 lets the system pick a free port, and 50 is the backlog of pending
            // connections.
            final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName(host));
            Thread accept = new Thread("AsyncHttpServer") {
                public void run() {
                    while (true) {
                        try {
                            final Socket socket = server.accept();
                            new Thread() {
                                public void run() {
                                    answer(socket);
                                }
                            }.start();
                        } catch (IOException e) {
                            // accept throws once the server socket is closed or broken, which ends
                            // this loop and the accept thread.
                            return;
                        }
                    }
                }
            };
            // Daemon, so the accept thread does not keep the process alive.
            accept.setDaemon(true);
            accept.start();
            return server.getLocalPort();
        } catch (IOException e) {
            Log.e("AsyncHttpServer", "listen " + host, e);
            return -1;
        }
    }

    private void answer(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // A request line such as "POST /api/save?x=1 HTTP/1.1" yields method "POST" and full
            // path "/api/save?x=1".
            String[] line = readLine(in).split(" ");
            AsyncHttpServerRequest request = new AsyncHttpServerRequest(line[0], line[1]);
            String header;
            // Headers run until the blank line; readLine drops CR, so a CRLF blank line reads as
            // "". A repeated header name keeps its last value.
            while ((header = readLine(in)).length() > 0) {
                int colon = header.indexOf(':');
                request.headers.getHeaders().put(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
            String length = null;
            // Names are stored exactly as sent, so Content-Length is found with a case-insensitive
            // comparison.
            for (String name : request.headers.getHeaders().keySet()) {
                if (name.equalsIgnoreCase("Content-Length")) {
                    length = request.headers.getHeaders().get(name);
                }
            }
            if ("POST".equals(request.method)) {
                // Only POST reads a body, of exactly Content-Length bytes; without that header the
                // body is empty.
                byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
                in.readFully(body);
                request.body = new UrlEncodedFormBody(body);
            }
            // Routes see the path without its query, so "/api/save?x=1" is matched as "/api/save".
            String path = request.fullPath.split("\\?")[0];
            AsyncHttpServerResponse response = new AsyncHttpServerResponse(socket.getOutputStream());
            try {
                for (Object[] route : routes) {
                    if (route[0].equals(request.method) && ((Pattern) route[1]).matcher(path).matches()) {
                        ((HttpServerRequestCallback) route[2]).onRequest(request, response);
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e("AsyncHttpServer", request.fullPath, e);
            }
            // Reached with nothing sent when no route matched or a route threw before sending;
            // either case gets a 404.
            if (!response.sent) {
                response.send(404, "text/html; charset=utf-8", "Not Found");
            }
        } catch (Exception e) {
            Log.e("AsyncHttpServer", "request", e);
        } finally {
            // One request per connection, matching the Connection: close header the response
            // writes.
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        // Reads byte by byte up to LF or end of stream and drops every CR. The bytes are decoded
        // as UTF-8 only at the end, so multi-byte characters stay intact.
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }
}
