/*
 * Stand-in for libHandsInkRecognizer, the outside handwriting engine that
 * belrodor.recognizer.HandsInkRecognizer binds to: only the natives the app calls.
 * It keeps no dictionaries and recognizes digits only: the strokes are drawn onto a 5 x 7 grid
 * over their bounding box and the nearest built-in digit pattern wins, answered as the custom
 * filter's character for that digit.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAX_POINTS 4096
#define MAX_STROKES 64
#define MAX_FILTER 256
#define COLS 5
#define ROWS 7

static int point_x[MAX_POINTS], point_y[MAX_POINTS];
static int point_num = 0;
static int stroke_start[MAX_STROKES];
static int stroke_num = 0;

static jchar filter[MAX_FILTER];
static int filter_len = 0;

static jboolean hiragana, katakana, alphabet, jis1_kanji, jis2_kanji, numeric, symbol, greek,
	punctuation;

static const char *patterns[10][ROWS] = {
	{".###.", "#...#", "#...#", "#...#", "#...#", "#...#", ".###."},
	{"..#..", "..#..", "..#..", "..#..", "..#..", "..#..", "..#.."},
	{".###.", "#...#", "....#", "...#.", "..#..", ".#...", "#####"},
	{"####.", "....#", "....#", ".###.", "....#", "....#", "####."},
	{"#..#.", "#..#.", "#..#.", "#####", "...#.", "...#.", "...#."},
	{"#####", "#....", "####.", "....#", "....#", "#...#", ".###."},
	{".###.", "#....", "#....", "####.", "#...#", "#...#", ".###."},
	{"#####", "....#", "...#.", "..#..", "..#..", ".#...", ".#..."},
	{".###.", "#...#", "#...#", ".###.", "#...#", "#...#", ".###."},
	{".###.", "#...#", "#...#", ".####", "....#", "....#", ".###."},
};

#define FLAG_SETTER(name, flag) \
	JNIEXPORT void JNICALL Java_belrodor_recognizer_HandsInkRecognizer_##name( \
		JNIEnv *env, jobject self, jboolean value) { flag = value; }

FLAG_SETTER(HandsInkSetHiragana, hiragana)
FLAG_SETTER(HandsInkSetKatakana, katakana)
FLAG_SETTER(HandsInkSetAlphabet, alphabet)
FLAG_SETTER(HandsInkSetJis1Kanji, jis1_kanji)
FLAG_SETTER(HandsInkSetJis2Kanji, jis2_kanji)
FLAG_SETTER(HandsInkSetNumeric, numeric)
FLAG_SETTER(HandsInkSetSymbol, symbol)
FLAG_SETTER(HandsInkSetGreek, greek)
FLAG_SETTER(HandsInkSetPunctuation, punctuation)

JNIEXPORT jboolean JNICALL Java_belrodor_recognizer_HandsInkRecognizer_HandsInkInitializeDirectory(
	JNIEnv *env, jobject self, jstring dir_name)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_belrodor_recognizer_HandsInkRecognizer_HandsInkSetCustomCharacterFilter(
	JNIEnv *env, jobject self, jstring strings)
{
	filter_len = (*env)->GetStringLength(env, strings);
	if (filter_len > MAX_FILTER) {
		filter_len = MAX_FILTER;
	}
	(*env)->GetStringRegion(env, strings, 0, filter_len, filter);
}

JNIEXPORT void JNICALL Java_belrodor_recognizer_HandsInkRecognizer_HandsInkClear(
	JNIEnv *env, jobject self)
{
	point_num = 0;
	stroke_num = 0;
}

JNIEXPORT jboolean JNICALL Java_belrodor_recognizer_HandsInkRecognizer_HandsInkAddStroke(
	JNIEnv *env, jobject self)
{
	if (stroke_num >= MAX_STROKES) {
		return JNI_FALSE;
	}
	stroke_start[stroke_num++] = point_num;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_belrodor_recognizer_HandsInkRecognizer_HandsInkAddPoint(
	JNIEnv *env, jobject self, jint x, jint y)
{
	if (stroke_num == 0 || point_num >= MAX_POINTS) {
		return JNI_FALSE;
	}
	point_x[point_num] = x;
	point_y[point_num] = y;
	point_num++;
	return JNI_TRUE;
}

/* Grid cell of a point: a box less than a quarter as wide as it is tall (or the other way)
 * keeps the shape in the middle column (or row). */
static int grid_pos(int v, int min, int size, int other_size, int cells)
{
	if (size * 4 < other_size || size == 0) {
		return cells / 2;
	}
	return (v - min) * cells / (size + 1);
}

static void rasterize(char grid[ROWS][COLS])
{
	int min_x = point_x[0], max_x = point_x[0], min_y = point_y[0], max_y = point_y[0];
	int i, s;

	for (i = 1; i < point_num; i++) {
		if (point_x[i] < min_x) min_x = point_x[i];
		if (point_x[i] > max_x) max_x = point_x[i];
		if (point_y[i] < min_y) min_y = point_y[i];
		if (point_y[i] > max_y) max_y = point_y[i];
	}
	int w = max_x - min_x, h = max_y - min_y;

	memset(grid, 0, ROWS * COLS);
	for (s = 0; s < stroke_num; s++) {
		int end = (s + 1 < stroke_num) ? stroke_start[s + 1] : point_num;
		for (i = stroke_start[s]; i < end; i++) {
			/* A line from the previous point of the stroke (or a dot for its first point). */
			int x0 = (i > stroke_start[s]) ? point_x[i - 1] : point_x[i];
			int y0 = (i > stroke_start[s]) ? point_y[i - 1] : point_y[i];
			int steps = abs(point_x[i] - x0) + abs(point_y[i] - y0) + 1;
			int k;
			for (k = 0; k <= steps; k++) {
				int x = x0 + (point_x[i] - x0) * k / steps;
				int y = y0 + (point_y[i] - y0) * k / steps;
				grid[grid_pos(y, min_y, h, w, ROWS)][grid_pos(x, min_x, w, h, COLS)] = 1;
			}
		}
	}
}

JNIEXPORT jstring JNICALL Java_belrodor_recognizer_HandsInkRecognizer_HandsInkRecognize(
	JNIEnv *env, jobject self)
{
	char grid[ROWS][COLS];
	jchar best_char = 0;
	int best_diff = ROWS * COLS + 1;
	int f, r, c;

	if (point_num == 0) {
		return (*env)->NewStringUTF(env, "");
	}
	rasterize(grid);
	for (f = 0; f < filter_len; f++) {
		/* Full-width or ASCII digits of the filter; other characters are never answered. */
		int digit = (filter[f] >= 0xFF10 && filter[f] <= 0xFF19) ? filter[f] - 0xFF10
			: (filter[f] >= '0' && filter[f] <= '9') ? filter[f] - '0' : -1;
		if (digit < 0) {
			continue;
		}
		int diff = 0;
		for (r = 0; r < ROWS; r++) {
			for (c = 0; c < COLS; c++) {
				diff += grid[r][c] != (patterns[digit][r][c] == '#');
			}
		}
		if (diff < best_diff) {
			best_diff = diff;
			best_char = filter[f];
		}
	}
	return (*env)->NewString(env, &best_char, best_char ? 1 : 0);
}
