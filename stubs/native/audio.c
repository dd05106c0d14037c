/*
 * Stand-in for libaudio.so, the native voice receiver behind
 * jp.co.miletix.library.audio.SeriAudio, which cannot be had here. It connects a TCP socket to
 * the voice server's address and port and reports through SeriAudio.OnCallbackFromJNI: 0
 * connected, 1 failed, 2 dropped (the server closed the connection). It plays nothing: audio
 * output is a device and is not rebuilt. Built by the Maven build with gcc into
 * target/native/libaudio.so.
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

typedef struct {
    JavaVM *vm;
    jweak owner;            /* the SeriAudio, a weak reference; NULL once destroyed */
    pthread_mutex_t lock;
    int fd;                 /* the connected socket, or -1 */
    int session;            /* bumped by every Connect and Stop: older sessions report nothing */
} Receiver;

typedef struct {
    Receiver *r;
    int session;
    int port;
    char host[256];
} Session;

/* Tells the SeriAudio, if the session is still the current one. Called with the lock held. */
static void report(Receiver *r, int session, int code) {
    JNIEnv *env;
    jobject owner;
    if (r->session != session || r->owner == NULL) return;
    if ((*r->vm)->AttachCurrentThread(r->vm, (void **) &env, NULL) != JNI_OK) return;
    owner = (*env)->NewLocalRef(env, r->owner);
    if (owner != NULL) {
        jclass cls = (*env)->GetObjectClass(env, owner);
        jmethodID cb = (*env)->GetMethodID(env, cls, "OnCallbackFromJNI", "(I)V");
        if (cb != NULL) (*env)->CallVoidMethod(env, owner, cb, code);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, cls);
        (*env)->DeleteLocalRef(env, owner);
    }
    (*r->vm)->DetachCurrentThread(r->vm);
}

static int dial(const char *host, int port) {
    struct addrinfo hints, *found, *a;
    char service[16];
    int fd = -1;
    memset(&hints, 0, sizeof hints);
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    if (getaddrinfo(host, service, &hints, &found) != 0) return -1;
    for (a = found; a != NULL && fd < 0; a = a->ai_next) {
        fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
        if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen) != 0) {
            close(fd);
            fd = -1;
        }
    }
    freeaddrinfo(found);
    return fd;
}

/* One session: connect, then read (and drop) whatever the server sends until it closes. */
static void *run(void *arg) {
    Session *s = arg;
    Receiver *r = s->r;
    char buffer[4096];
    int fd = dial(s->host, s->port);

    pthread_mutex_lock(&r->lock);
    if (fd >= 0 && r->session != s->session) {
        close(fd);  /* stopped while connecting */
        fd = -1;
    } else {
        if (fd >= 0) r->fd = fd;
        report(r, s->session, fd >= 0 ? 0 : 1);
    }
    pthread_mutex_unlock(&r->lock);

    if (fd >= 0) {
        while (recv(fd, buffer, sizeof buffer, 0) > 0)
            ;
        pthread_mutex_lock(&r->lock);
        if (r->fd == fd) r->fd = -1;
        report(r, s->session, 2);
        pthread_mutex_unlock(&r->lock);
        close(fd);
    }
    free(s);
    return NULL;
}

/* Ends the current session, if any: its thread then sees the socket shut and reports nothing. */
static void stop(Receiver *r) {
    r->session++;
    if (r->fd >= 0) shutdown(r->fd, SHUT_RDWR);
    r->fd = -1;
}

JNIEXPORT jlong JNICALL Java_jp_co_miletix_library_audio_SeriAudio_AUDIOLIBReceiverNewJni(JNIEnv *env, jobject self) {
    Receiver *r = calloc(1, sizeof *r);
    (*env)->GetJavaVM(env, &r->vm);
    r->owner = (*env)->NewWeakGlobalRef(env, self);
    r->fd = -1;
    pthread_mutex_init(&r->lock, NULL);
    return (jlong) (intptr_t) r;
}

JNIEXPORT void JNICALL Java_jp_co_miletix_library_audio_SeriAudio_ConnectJni(JNIEnv *env, jobject self, jlong receiver,
                                                                           jstring address, jint port) {
    Receiver *r = (Receiver *) (intptr_t) receiver;
    Session *s = calloc(1, sizeof *s);
    pthread_t thread;
    const char *host = address == NULL ? NULL : (*env)->GetStringUTFChars(env, address, NULL);
    if (host != NULL) {
        strncpy(s->host, host, sizeof s->host - 1);
        (*env)->ReleaseStringUTFChars(env, address, host);
    }
    s->r = r;
    s->port = port;
    pthread_mutex_lock(&r->lock);
    stop(r);
    s->session = r->session;
    pthread_mutex_unlock(&r->lock);
    if (pthread_create(&thread, NULL, run, s) == 0) pthread_detach(thread);
    else free(s);
}

JNIEXPORT void JNICALL Java_jp_co_miletix_library_audio_SeriAudio_StopJni(JNIEnv *env, jobject self, jlong receiver) {
    Receiver *r = (Receiver *) (intptr_t) receiver;
    pthread_mutex_lock(&r->lock);
    stop(r);
    pthread_mutex_unlock(&r->lock);
}

/* The receiver itself is kept (a session thread may still hold it); only the SeriAudio is let go. */
JNIEXPORT jlong JNICALL Java_jp_co_miletix_library_audio_SeriAudio_AUDIOLIBReceiverDestroyJni(JNIEnv *env, jobject self,
                                                                                            jlong receiver) {
    Receiver *r = (Receiver *) (intptr_t) receiver;
    pthread_mutex_lock(&r->lock);
    stop(r);
    if (r->owner != NULL) (*env)->DeleteWeakGlobalRef(env, r->owner);
    r->owner = NULL;
    pthread_mutex_unlock(&r->lock);
    return 0;
}
