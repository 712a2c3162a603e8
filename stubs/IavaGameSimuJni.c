/*
 * Stand-in for the native emulator engine, libIavaGameSimuJni, which can't be had here. It
 * emulates nothing: it keeps what Java hands it, runs its loop until the state is STOP, reads the
 * pad through EmuThread.getInputData() while the state is RUN, and tells each call on stderr.
 */
#include <jni.h>
#include <stdio.h>
#include <time.h>

#define EMU_STATE_RUN 1
#define EMU_STATE_STOP 3

static volatile int state = 0;
static int winCount = 0;
static int loseCount = 0;

JNIEXPORT jint JNICALL Java_com_evmemex_game_emulator_EmuThread_emuRunJni(JNIEnv *env, jobject thiz)
{
	jmethodID getInputData = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "getInputData", "()I");
	struct timespec frame = { 0, 16000000 };
	int pad = 0;

	/* A new run after a stop starts afresh */
	if (state == EMU_STATE_STOP)
		state = 0;
	fprintf(stderr, "engine: run\n");
	while (state != EMU_STATE_STOP) {
		if (state == EMU_STATE_RUN) {
			int now = (*env)->CallIntMethod(env, thiz, getInputData);
			if (now != pad)
				fprintf(stderr, "engine: pad 0x%x\n", now);
			pad = now;
		}
		nanosleep(&frame, NULL);
	}
	fprintf(stderr, "engine: stopped\n");
	return 0;
}

JNIEXPORT void JNICALL Java_com_evmemex_game_emulator_EmuThread_emuSetStateJni(JNIEnv *env, jobject thiz, jint newState)
{
	fprintf(stderr, "engine: state %d\n", newState);
	state = newState;
}

JNIEXPORT jint JNICALL Java_com_evmemex_game_emulator_EmuThread_emuGetWinCount(JNIEnv *env, jobject thiz)
{
	fprintf(stderr, "engine: win count %d\n", winCount);
	return winCount;
}

JNIEXPORT jint JNICALL Java_com_evmemex_game_emulator_EmuThread_emuGetLoseCount(JNIEnv *env, jobject thiz)
{
	fprintf(stderr, "engine: lose count %d\n", loseCount);
	return loseCount;
}

JNIEXPORT void JNICALL Java_com_evmemex_game_emulator_EmuThread_emuP2Start(JNIEnv *env, jobject thiz)
{
	fprintf(stderr, "engine: player 2 start\n");
}

JNIEXPORT void JNICALL Java_com_evmemex_game_emulator_EmuThread_emuSetGod(JNIEnv *env, jobject thiz)
{
	fprintf(stderr, "engine: god\n");
}

JNIEXPORT void JNICALL Java_com_evmemex_game_emulator_EmuThread_emuSetPower(JNIEnv *env, jobject thiz)
{
	fprintf(stderr, "engine: power\n");
}

JNIEXPORT void JNICALL Java_com_evmemex_game_emulator_EmuThread_emuSetJump(JNIEnv *env, jobject thiz)
{
	fprintf(stderr, "engine: jump\n");
}

JNIEXPORT void JNICALL Java_com_evmemex_game_bt_BTRunIO_BTSetFlagJni(JNIEnv *env, jclass clazz, jint flag)
{
	fprintf(stderr, "engine: mode %d\n", flag);
}
