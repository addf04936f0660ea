/*
 * Writes one HTTP/1.1 reply straight to a connection's output stream: a status line, Content-Type,
 * Content-Length and Connection: close, then the body. The body is either text encoded as UTF-8 or
 * a file copied in 8 KB chunks. head sets the package-visible sent flag, which AsyncHttpServer
 * checks before falling back to a 404.
 */
package cn.sellelia.ddpt.async.http.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * The reply to one request of AsyncHttpServer; the connection closes after it.
 */
public class AsyncHttpServerResponse {
    private final OutputStream out;
    boolean sent;

    AsyncHttpServerResponse(OutputStream out) {
        this.out = out;
    }

    public void send(String text) {
        send(200, "text/html; charset=utf-8", text);
    }

    public void send(JSONObject json) {
        send(200, "application/json; charset=utf-8", json.toString());
    }

    public void sendFile(File file) {
        // The type is guessed from the file name, with .css and .js overriding the guess.
        // application/octet-stream is used when nothing is found.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (file.getName().endsWith(".css")) {
            type = "text/css";
        } else if (file.getName().endsWith(".js")) {
            type = "application/javascript";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                head(200, type == null ? "application/octet-stream" : type, file.length());
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                out.flush();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void send(int code, String type, String text) {
        try {
            // Content-Length is the UTF-8 byte count, not the character count: "中" counts as 3.
            byte[] body = text.getBytes("UTF-8");
            head(code, type, body.length);
            out.write(body);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void head(int code, String type, long length) throws IOException {
        // Set before anything is written, so even a failed write counts as sent and no second
        // reply is attempted.
        sent = true;
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
    }
}
