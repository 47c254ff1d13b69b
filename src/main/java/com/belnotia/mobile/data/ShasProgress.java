/*
 * Groups two payload shapes. Sent carries a completed count and a list of Integer IDs and is
 * filled only by its constructor. Response returns the count with full Shiur objects and has no
 * constructor or setters here.
 */
package com.belnotia.mobile.data;

import java.util.List;

public class ShasProgress {

    public static class Sent {
        public static class SentResponse {
            boolean success;
        }

        private int shasCompleted;
        private List<Integer> completed;

        public Sent(int shasCompleted, List<Integer> completed) {
            this.shasCompleted = shasCompleted;
            this.completed = completed;
        }
    }

    public static class Response {
        private int shasCompleted;
        private List<Shiur> completed;

        public int getShasCompleted() {
            return shasCompleted;
        }

        public List<Shiur> getCompleted() {
            return completed;
        }
    }
}
