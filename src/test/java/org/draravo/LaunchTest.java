/*
 * Starts the app from its splash screen, follows the intent it starts into MainActivity, and reads
 * the home grid's section titles by creating and binding each adapter row directly rather than
 * relying on laid-out views.
 */
package org.draravo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.draravo.app.Datastore;
import org.draravo.ui.activity.MainActivity;
import org.draravo.ui.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensMainWhoseHomeGridListsTheBundledSections() {
        // Onboarding has been seen once.
        new Datastore(RuntimeEnvironment.getApplication()).getShowOnboarding();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2400 ms lets the splash delay elapse; the phone screen test shows nothing is started yet
        // at 2300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means MainActivity started nothing else, in particular not onboarding, because the
        // flag was read above.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        RecyclerView grid = main.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> titles = new ArrayList<>();
        // The count minus one leaves out the last row, which is the grid's footer button rather
        // than a section.
        for (int position = 0; position < adapter.getItemCount() - 1; position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            titles.add(((TextView) holder.itemView.findViewById(R.id.item_title)).getText().toString());
        }
        assertEquals(List.of("Privacy", "Device Safety", "Harassment", "Impersonation", "Location Safety", "Online Safety"), titles);
    }
}
