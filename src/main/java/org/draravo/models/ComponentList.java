/*
 * Ordered list of a page's components, with helpers for platform filtering, text search and
 * stepping through the components that have audio.
 */
package org.draravo.models;

import java.util.ArrayList;

public class ComponentList extends ArrayList<Component> {

    public void filterForAndroidContent() {
        // Walks backward so that removing an element never shifts positions still to be visited.
        for (int position = size() - 1; position >= 0; position--) {
            if (!get(position).isAndroidContent()) {
                remove(position);
            }
        }
    }

    public boolean hasQueryText(String queryText) {

        boolean containsText = false;

        for (Component component : this) {
            if (component.hasQueryText(queryText)) {
                containsText = true;
                break;
            }
        }

        return containsText;
    }

    public Component getFirstAudioComponent() {

        Component audioComponent;

        audioComponent = null;

        for (Component component : this) {
            if (component.hasAudio()) {
                audioComponent = component;
                break;
            }
        }

        return audioComponent;
    }

    /**
     * Finds the component that owns the session id and returns the next later component with
     * audio, or null. Example: with components 5 (audio), 7 (no audio) and 9 (audio), session 3005
     * returns component 9. A session id that maps to 0 returns null.
     */
    public Component getNextAudioComponent(int audioSessionId) {

        Component nextAudioComponent;

        nextAudioComponent = null;

        int componentId = Component.getComponentIdFromAudioSessionId(audioSessionId);

        if (componentId != 0) {

            int componentIndex;

            componentIndex = -1;

            for (int position = 0; position < this.size(); position++) {
                if (this.get(position).ComponentId == componentId) {
                    componentIndex = position;
                    break;
                }
            }

            // If the id was not found, componentIndex is still -1, so the scan starts at position
            // 0 and returns the first component with audio. For an empty list, or a match in the
            // last position, no scan runs.
            if (componentIndex < this.size() - 1) {
                for (int position = componentIndex + 1; position < this.size(); position++) {
                    if (this.get(position).hasAudio()) {
                        nextAudioComponent = this.get(position);
                        break;
                    }
                }
            }
        }

        return nextAudioComponent;
    }
}
