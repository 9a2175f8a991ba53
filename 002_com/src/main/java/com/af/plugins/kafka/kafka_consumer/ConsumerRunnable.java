/*
 * Subscribes a Kafka consumer to one topic and forwards each record's value by asynchronous POST
 * to the base URL plus the record's topic. The constructor sets the group id, builds the consumer
 * and subscribes, and run then polls in a loop until its thread is interrupted, after which it
 * closes the consumer.
 */
package com.af.plugins.kafka.kafka_consumer;

import com.af.plugins.xq.AsyncTools;

import java.time.Duration;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;

public class ConsumerRunnable implements Runnable {

    private final KafkaConsumer<String, String> consumer;
    private final String url;
    /**
     * Static, so each construction replaces it for all instances.
     */
    private static AsyncTools asyncTools;

    ConsumerRunnable(String groupId, String topic, Properties prop,  String url) {
        this.url = url;
        prop.put("group.id", groupId);
        consumer = new KafkaConsumer<String, String>(prop);
        asyncTools = new AsyncTools() {
            @Override
            public void callBack(Boolean result, String httpCode, String response, String body) {

            }
        };
        consumer.subscribe(Collections.singletonList(topic));
    }

    @Override
    public void run() {
        while (true) {
            // A zero timeout returns at once, and the sleep below paces the polling.
            ConsumerRecords<String, String> records = consumer.poll(Duration.ZERO);
            for (Iterator<ConsumerRecord<String, String>> iterator = records.iterator(); iterator.hasNext();) {
                ConsumerRecord<String, String> record = iterator.next();
                // A base of "base/" with topic "orders" posts to "base/orders".
                asyncTools.postAsync(url + record.topic(), record.value(), false);
                System.out.println(" url: " + url + record.topic() + " val: " + record.value());
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the loop so that the consumer below is closed.
                break;
            }
        }
        consumer.close();
    }
}
