package co.jaldalio.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource APK that the build makes keeps the numbers of the given R. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void givenNumbersNameTheSameResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f12090b, R.string.welcome_umichat);
        assertEquals("Welcome", context.getString(0x7f12090b));
        assertEquals(0x7f0a0016, R.id.Login_Tb_passHide);
        // the same view by the given R's number, 2131361814
        context.setTheme(R.style.AppTheme);
        View login = LayoutInflater.from(context).inflate(R.layout.activity_login, null);
        assertTrue(login.findViewById(2131361814) instanceof ImageView);
    }
}
