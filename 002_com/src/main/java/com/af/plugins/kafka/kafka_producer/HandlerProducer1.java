/*
 * Sends one message to a Kafka topic on a random partition through one producer shared by all
 * instances, which the first run builds from the classpath file kafka_producer.properties under a
 * class-wide lock. A send failure reported to the callback starts a new thread that resends the
 * message, blocking on each attempt, up to three times.
 */
package com.af.plugins.kafka.kafka_producer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Random;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;

public class HandlerProducer1 implements Runnable {

    private String message;
    private String topic;
    private int partitionNum;
    private static KafkaProducer<String, String> kafkaProducer;
    private Random random = new Random();
    /**
     * 重试次数
     */
    private static final int RETRY = 3;

    public HandlerProducer1(String topic, int partitionNum, String message) {
        this.topic = topic;
        this.message = message;
        this.partitionNum = partitionNum;
    }


    @Override
    public void run() {
        // The class lock lets only one thread create the shared producer, and later runs see it
        // non-null and skip loading.
        synchronized (HandlerProducer1.class) {
            if (null == kafkaProducer) {
                Properties prop = new Properties();
                try (InputStream in = HandlerProducer1.class.getResourceAsStream("/kafka_producer.properties")) {
                    prop.load(in);
                    kafkaProducer = new KafkaProducer<String, String>(prop);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        System.err.println("当前线程:"+Thread.currentThread().getName() + " - " + HandlerProducer1.class +
                " message : " + message);
        // Random.nextInt(partitionNum) gives 0 to partitionNum-1, so partitionNum must be
        // positive; with 4 the record lands on a partition from 0 to 3. The key is empty.
        ProducerRecord<String, String> record = new ProducerRecord<>(topic, random.nextInt(partitionNum), "", message);
        kafkaProducer.send(record, (recordMetadata, exception) -> {
            if(null!=exception){
                System.err.println("kafka发送消息失败:"+exception.getMessage()+exception);
                // 回调在发送线程中执行, 重试另起线程, 以免等待发送结果时阻塞发送线程
                new Thread(() -> retryKakfaMessage(topic,partitionNum,message)).start();
            }
        });
    }

    private void retryKakfaMessage(String retryTopic,int retryPartitionNum,String retryMessage) {
        // 分区号取值范围为 0 到分区数减一
        ProducerRecord<String, String> record = new ProducerRecord<>(retryTopic, random.nextInt(retryPartitionNum), "", retryMessage);
        // Each attempt waits on get(), and the first success breaks out; after three failures the
        // message is dropped, leaving only the logged errors.
        for (int i=1;i<=RETRY;i++){
            try{
                // 等待发送结果, 失败时抛出异常并重试
                kafkaProducer.send(record).get();
                break;
            }catch (Exception e){
                System.err.println("kafka发送消息失败:"+e.getMessage()+e);
            }
        }
    }
}
