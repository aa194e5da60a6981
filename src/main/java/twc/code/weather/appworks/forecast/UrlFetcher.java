/*
 * Holds one fixed URL and opens a stream to it with connect and read timeouts, retrying once after
 * a pause. Subclasses poll the protected cancelled flag in their parse loops. cancel only sets the
 * flag, and clearing it is left to subclasses.
 */
package twc.code.weather.appworks.forecast;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class UrlFetcher {

    private final URL url;

    /**
     * Starts false, is set by cancel and is polled by subclass loops.
     */
    protected boolean cancelled;

    protected UrlFetcher(String urlString) {

        try {
            // A malformed string fails here at construction, wrapped as an unchecked exception.
            url = new URL(urlString);
            
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        cancelled = false;
        
    }

    protected InputStream openStream() {
    	
    	InputStream stream;
    	
    	try {
            // This is a JVM-wide system property, so it turns off HTTP keep-alive for every
            // connection in the process, not just this one.
            System.setProperty("http.keepAlive", "false");
            URLConnection connection = url.openConnection();
            // Both values are in milliseconds: 20 seconds to connect and 20 seconds to read.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
			stream = connection.getInputStream();
		} catch (IOException e) {
            // Retry once after a short pause; a second failure reports the first error
        	try {
                // SystemClock.sleep blocks the calling thread for 2000 ms and ignores interrupts,
                // so callers should run this off the UI thread.
                SystemClock.sleep(2000);
                System.setProperty("http.keepAlive", "false");
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
				stream = connection.getInputStream();
			} catch (IOException retryException) {
                throw new RuntimeException(e);
			}
		}
    	
    	return stream;
    }

    /**
     * Only sets the flag; an open connection or blocked read is not interrupted, so a fetch ends
     * at its next parser event.
     */
    public void cancel() {
        cancelled = true;
    }
}
