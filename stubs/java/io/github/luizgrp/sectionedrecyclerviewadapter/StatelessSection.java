/*
 * Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp), which the registry does not
 * serve: only the members this app calls. A section with no loading or failed state.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {

    protected StatelessSection(SectionParameters parameters) {
        super(parameters);
    }
}
