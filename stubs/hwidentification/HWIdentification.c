/*
 * Stand-in for the HWIdentification.dll device library, which reads the device's
 * identification EEPROM. Its EEPROM is the text file named by HWID_EEPROM, a line a category:
 * "<category> <revision>", or "<category> <year> <month> <day> <hour> <minute> <second>" for a date.
 */
#include <stdio.h>
#include <stdlib.h>

#define MAX_ENTRIES 64

typedef struct
{
	unsigned short wYear, wMonth, wDayOfWeek, wDay, wHour, wMinute, wSecond, wMilliseconds;
} SYSTEMTIME;

typedef struct
{
	int category;
	int count;  /* values read: 1 for a revision, 6 for a date */
	int values[6];
} Entry;

typedef struct
{
	int count;
	Entry entries[MAX_ENTRIES];
} HwIdData;

int HWId_Initialize(void)
{
	return 1;
}

void HWId_Terminate(void)
{
}

void *HWId_CreateHWIdData(void)
{
	return calloc(1, sizeof(HwIdData));
}

void HWId_DeleteHwIdData(void *pHwIdData)
{
	free(pHwIdData);
}

int HWId_ReadHWIdData(void *pHwIdData)
{
	HwIdData *data = pHwIdData;
	const char *path = getenv("HWID_EEPROM");
	FILE *file = path ? fopen(path, "r") : NULL;
	char line[256];

	if (file == NULL)
		return 0;
	data->count = 0;
	while (data->count < MAX_ENTRIES && fgets(line, sizeof line, file)) {
		Entry *e = &data->entries[data->count];
		e->count = sscanf(line, "%d %d %d %d %d %d %d", &e->category, &e->values[0], &e->values[1],
				&e->values[2], &e->values[3], &e->values[4], &e->values[5]) - 1;
		if (e->count > 0)
			data->count++;
	}
	fclose(file);
	return 1;
}

static Entry *find(HwIdData *data, int category)
{
	for (int i = 0; i < data->count; i++)
		if (data->entries[i].category == category)
			return &data->entries[i];
	return NULL;
}

int HWId_GetRevisionOf(void *pHwIdData, int category, int *revision)
{
	Entry *e = find(pHwIdData, category);

	if (e == NULL)
		return 0;
	*revision = e->values[0];
	return 1;
}

int HWId_GetDateOf(void *hwIdData, int category, SYSTEMTIME *date)
{
	Entry *e = find(hwIdData, category);

	if (e == NULL || e->count < 6)
		return 0;
	date->wYear = e->values[0];
	date->wMonth = e->values[1];
	date->wDay = e->values[2];
	date->wHour = e->values[3];
	date->wMinute = e->values[4];
	date->wSecond = e->values[5];
	return 1;
}

/* Sets the date, then writes the whole image back, as the device writes its EEPROM */
int HWId_SetDateOf(void *hwIdData, int category, SYSTEMTIME *date)
{
	HwIdData *data = hwIdData;
	Entry *e = find(data, category);
	const char *path = getenv("HWID_EEPROM");
	FILE *file;

	if (e == NULL) {
		if (data->count == MAX_ENTRIES)
			return 0;
		e = &data->entries[data->count++];
		e->category = category;
	}
	e->count = 6;
	e->values[0] = date->wYear;
	e->values[1] = date->wMonth;
	e->values[2] = date->wDay;
	e->values[3] = date->wHour;
	e->values[4] = date->wMinute;
	e->values[5] = date->wSecond;

	file = path ? fopen(path, "w") : NULL;
	if (file == NULL)
		return 0;
	for (int i = 0; i < data->count; i++) {
		fprintf(file, "%d", data->entries[i].category);
		for (int j = 0; j < data->entries[i].count; j++)
			fprintf(file, " %d", data->entries[i].values[j]);
		fputc('\n', file);
	}
	return fclose(file) == 0;
}
