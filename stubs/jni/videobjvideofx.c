/*
 * Stand-in for the app's own FFmpeg build, the JNI library "videobjvideofx"
 * (com.fenmelin.videofxmusicvideomaker.FFmpegcmd.videobjvideofx(String...)).
 * It hands the arguments after the first (the program's name) to Debian's
 * ffmpeg, /usr/bin/ffmpeg, waits for it and returns its exit status
 * (127 if ffmpeg could not be run, -1 if no process could be made,
 * 128 + signal if it was killed). ffmpeg's stdin is /dev/null and its stdout
 * goes to stderr, so it stays off the JVM's stdin/stdout.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

#define FFMPEG "/usr/bin/ffmpeg"

JNIEXPORT jint JNICALL
Java_com_fenmelin_videofxmusicvideomaker_FFmpegcmd_videobjvideofx(JNIEnv *env, jclass cls, jobjectArray cmdArgs)
{
	jsize n = cmdArgs == NULL ? 0 : (*env)->GetArrayLength(env, cmdArgs);
	char **argv = calloc(n + 2, sizeof(char *));
	jsize i;
	int status = -1;
	pid_t pid;

	if (argv == NULL)
		return -1;
	argv[0] = strdup(FFMPEG);
	for (i = 1; i < n; i++) {
		jstring s = (jstring) (*env)->GetObjectArrayElement(env, cmdArgs, i);
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		argv[i] = strdup(c);
		(*env)->ReleaseStringUTFChars(env, s, c);
		(*env)->DeleteLocalRef(env, s);
	}

	pid = fork();
	if (pid == 0) {
		int fd = open("/dev/null", O_RDONLY);
		if (fd >= 0)
			dup2(fd, 0);
		dup2(2, 1);
		execv(FFMPEG, argv);
		_exit(127);
	}
	if (pid > 0) {
		int w;
		while ((w = waitpid(pid, &status, 0)) < 0 && errno == EINTR)
			;
		if (w < 0)
			status = -1;
		else if (WIFEXITED(status))
			status = WEXITSTATUS(status);
		else
			status = 128 + WTERMSIG(status);
	}

	for (i = 0; argv[i] != NULL; i++)
		free(argv[i]);
	free(argv);
	return status;
}
