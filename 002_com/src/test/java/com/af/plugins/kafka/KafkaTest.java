/*
 * Starts a one-broker embedded Kafka with topic orders on the fixed port 9092, and a local HTTP
 * server on a free port that records each request's path and body. It then checks that
 * ConsumerGroup posts both messages to its base URL followed by the topic name. The first message
 * is produced before the group joins, yet it must still be delivered.
 */
package com.af.plugins.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.af.plugins.kafka.kafka_consumer.ConsumerGroup;
import com.af.plugins.kafka.kafka_producer.HandlerProducer1;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

/** Produce with HandlerProducer1, consume with ConsumerGroup, on a real in-process broker at localhost:9092. */
class KafkaTest {

    @Test
    void producedMessagesReachTheLogicService() throws Exception {
        EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1, false, 1, "orders").kafkaPorts(9092);
        broker.afterPropertiesSet();
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        HttpServer logic = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        logic.createContext("/", ex -> {
            // Scanner with the \A delimiter reads the whole body as one token.
            posts.add(ex.getRequestURI().getPath() + " " + new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            // A length of -1 sends the 200 with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        logic.start();
        try {
            // the first message goes before the group starts
            new HandlerProducer1("orders", 1, "{\"id\":7}").run();
            new ConsumerGroup(1, "g1", "orders", "http://127.0.0.1:" + logic.getAddress().getPort() + "/af/rs/logic/async/").execute();
            new HandlerProducer1("orders", 1, "{\"id\":8}").run();
            Set<String> got = new HashSet<>();
            for (int i = 0; i < 2; i++) {
                // poll gives null after 60 seconds, which fails the comparison instead of hanging;
                // the set ignores delivery order.
                got.add(posts.poll(60, TimeUnit.SECONDS));
            }
            assertEquals(new HashSet<>(Arrays.asList("/af/rs/logic/async/orders {\"id\":7}", "/af/rs/logic/async/orders {\"id\":8}")), got);
        } finally {
            logic.stop(0);
            broker.destroy();
        }
    }
}
