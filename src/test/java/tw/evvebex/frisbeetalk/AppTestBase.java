package tw.evvebex.frisbeetalk;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;

import java.util.Map;

/** Runs the app on a new {@link AppHost} for each test, against the backend stand-in. */
public abstract class AppTestBase {

    protected AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        if (host != null) {
            host.stop();
        }
    }

    /** Runs one request on the backend stand-in, as another device would send it, and returns the reply. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> backend(Map<String, String> params, byte[] image) {
        try {
            return new ObjectMapper().readValue(host.server.backend().handle(params, image, "http://127.0.0.1"), Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected void click(View view) {
        assertNotNull(view);
        view.performClick();
        host.settle();
    }

    protected void click(int id) {
        click(host.top().findViewById(id));
    }
}
