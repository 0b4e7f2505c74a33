package com.cytevia.multicam.utils

import com.cytevia.loggerfs.logger.LoggerFS
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * Compresses queued frames to JPEG off the caller's thread and hands each result to the listener
 * in the order the frames were queued.
 */
class JpegEncoderThread {

    companion object {
        private val TAG = JpegEncoderThread::class.java.simpleName
    }

    private val compressFrameToJpeg = CompressFrameToJpeg()

    @Volatile
    private var threadEnabled: Boolean = false

    private var encodingThread: Thread? = null

    var listener: JpegEncoderThreadListener? = null

    /** Очередь */
    private var queue: Queue<JpegEncoderThreadItem> = ConcurrentLinkedQueue()

    /** Синхронизация потока */
    private val queueLockSync = Object()
    private var queueLock: CountDownLatch? = null

    /** Пул потоков */
    // start() makes a new pool and stop() shuts it down.
    private lateinit var executorService: ExecutorService

    /**
     * Запуск потока
     */
    fun start() {
        if (!threadEnabled) {
            LoggerFS.cameraLogger().d(TAG, "Thread start")
            // Frames left over from an earlier run are dropped so they are not encoded after a
            // restart.
            queue.clear()
            threadEnabled = true
            executorService = Executors.newFixedThreadPool(4)
            // Not a daemon thread, so it keeps the process alive until stop() ends the loop.
            encodingThread = thread(start = true, isDaemon = false, block = {
                LoggerFS.cameraLogger().d(TAG, "Thread started")
                encodeWorker()
                LoggerFS.cameraLogger().d(TAG, "Thread finished")
            })
        }
    }

    /**
     * Остановка потока
     */
    fun stop() {
        if (threadEnabled) {
            LoggerFS.cameraLogger().d(TAG, "Stop thread")
            val threadCanBeStopped = threadEnabled
            threadEnabled = false
            // Wakes the worker so it sees the cleared flag; join() then waits for the current
            // frame or batch to be delivered.
            notifyLock()

            if (threadCanBeStopped) {
                encodingThread?.join()
            }

            // Cleared after join so frames queued during shutdown are discarded.
            queue.clear()
            executorService.shutdown()
        }
    }

    /**
     * Добавление данных в очередь. Для гарантии последовательного добавления и итерации добавим
     * synchronized
     */
    @Synchronized
    fun append(item: JpegEncoderThreadItem) {
        // The queue holds at most 24 frames; beyond that, older frames are thinned instead of
        // growing without bound.
        if (threadEnabled && queue.size < 24) {
            queue.add(item)
            notifyLock()
        } else {
            // очередь переполнена: отбрасываем нечетные кадры
            for (i in 0..queue.size step 2) {
                // Keeps only even frame numbers, e.g. a full queue of frames 0..23 drops to the 12
                // even ones.
                queue.removeAll { it.frameNumber % 2 > 0 }
            }
            // After stop() the new frame is not queued.
            if (threadEnabled) queue.add(item)
            notifyLock()
        }
    }

    /** Освобождаем блокировку потока, если необходимо */
    private fun notifyLock() {
        synchronized(queueLockSync) {
            // countDown only while the count is above zero.
            if (queueLock != null && queueLock?.count!! > 0) queueLock?.countDown()
        }
    }

    /**
     * Работа с данными, добавленными в очередь. Это последовательное промежуточное сжатие в JPEG
     */
    private fun encodeWorker() {

        while (threadEnabled) {

            // ожидаем возобновление потока
            synchronized(queueLockSync) { if (queue.isEmpty() && threadEnabled) queueLock = CountDownLatch(1) }
            try {
                queueLock?.await()
            } catch (e: InterruptedException) {
            }

            // With fewer than four frames, each is encoded here on this thread so short queues are
            // not held back waiting for a full batch.
            if (queue.size in 1..3) {
                val item = queue.poll()
                val frameDataResized = processFrameData(item)

                listener?.onNewJpegData(
                    frameDataResized,
                    item.imageWidth,
                    item.imageHeight,
                    item.timestamp,
                    item.rotation
                )

                continue
            }

            // получим четыре фрейма чтоб можно было их сжать параллельно
            if (queue.size >= 4) {

                // блокировка, ждет пока все четыре задачи не завершат работу
                val latch = CountDownLatch(4)

                // передаем четыре фрейма пулу потоков
                val item1 = queue.poll()
                val item2 = queue.poll()
                val item3 = queue.poll()
                val item4 = queue.poll()

                // Each placeholder is replaced by its pool task before latch.await() returns
                // normally.
                var frameData1 = ByteArray(0)
                var frameData2 = ByteArray(0)
                var frameData3 = ByteArray(0)
                var frameData4 = ByteArray(0)

                // выполняем промежуточное сжатие данных в пуле
                executorService.submit(Runnable {
                    frameData1 = processFrameData(item1)
                    // освобождаем блокировку потока
                    latch.countDown()
                })

                executorService.submit(Runnable {
                    frameData2 = processFrameData(item2)
                    // освобождаем блокировку потока
                    latch.countDown()
                })

                executorService.submit(Runnable {
                    frameData3 = processFrameData(item3)
                    // освобождаем блокировку потока
                    latch.countDown()
                })

                executorService.submit(Runnable {
                    frameData4 = processFrameData(item4)
                    // освобождаем блокировку потока
                    latch.countDown()
                })

                // является блокирующим, ожидает пока все четыре задачи в пуле освободят текущую блокировку и установят значение latch = 0
                try {
                    latch.await()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Results are delivered in poll order, item1 to item4, after all four finish, so
                // parallel encoding does not reorder frames.
                if (listener != null) {
                    listener?.onNewJpegData(
                        frameData1,
                        item1.imageWidth,
                        item1.imageHeight,
                        item1.timestamp,
                        item1.rotation
                    )
                    listener?.onNewJpegData(
                        frameData2,
                        item2.imageWidth,
                        item2.imageHeight,
                        item2.timestamp,
                        item2.rotation
                    )
                    listener?.onNewJpegData(
                        frameData3,
                        item3.imageWidth,
                        item3.imageHeight,
                        item3.timestamp,
                        item3.rotation
                    )
                    listener?.onNewJpegData(
                        frameData4,
                        item4.imageWidth,
                        item4.imageHeight,
                        item4.timestamp,
                        item4.rotation
                    )
                }
            }

        }

    }

    /**
     * Промежуточное сжатие данных в JPEG
     */
    private fun processFrameData(frameData: JpegEncoderThreadItem): ByteArray {
        // An item with no data, or one that can't be compressed, gives no bytes, so a pool task
        // still counts its latch down and the worker keeps running.
        return try {
            compressFrameToJpeg.compressToJpeg(
                frameData.data!!,
                frameData.imageFormat,
                frameData.imageWidth,
                frameData.imageHeight
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ByteArray(0)
        }
    }

}
