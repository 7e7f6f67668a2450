/**
 * Stand-in for SectionedRecyclerViewAdapter's SectionParameters (not served here), with the
 * builder members the code calls.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionParameters {
    final int itemResourceId;
    final Integer headerResourceId; // null: the section has no header

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int itemResourceId;
        private Integer headerResourceId;

        private Builder() {
        }

        public Builder itemResourceId(int layoutId) {
            itemResourceId = layoutId;
            return this;
        }

        public Builder headerResourceId(int layoutId) {
            headerResourceId = layoutId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
