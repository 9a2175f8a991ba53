/*
 * Builds a fixed number of consumer tasks that share one group, topic, url and set of properties,
 * then runs each task on a thread of its own.
 */
package com.af.plugins.kafka.kafka_consumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 启动一组消费者，每个消费者一个线程
 */
public class ConsumerGroup {

    private final List<ConsumerRunnable> consumers = new ArrayList<>();

    public ConsumerGroup(int consumerNum, String groupId, String topic, String url) throws IOException {
        Properties prop = new Properties();
        // The properties file is read once from the classpath root and must be present; every
        // consumer receives the same Properties object.
        try (InputStream in = ConsumerGroup.class.getResourceAsStream("/kafka_consumer.properties")) {
            prop.load(in);
        }
        // A consumerNum of zero or less creates no consumers, so execute starts nothing.
        for (int i = 0; i < consumerNum; i++) {
            consumers.add(new ConsumerRunnable(groupId, topic, prop, url));
        }
    }

    public void execute() {
        for (ConsumerRunnable consumer : consumers) {
            new Thread(consumer).start();
        }
    }
}
