/*
 * Builds, once per process, a static table of Quran verses plus one hadith entry from the
 * references array, and links each entry to the NameItem objects it supports. getAll lazily calls
 * init, which parses every reference in order into a Dalil. It records the reference's array
 * position as the Dalil's index, finds its Arabic and translation string resources by generated
 * name, and appends it to the dalil list of each NameItem it names. Screens then fetch entries by
 * that index, and init is where this class fills the per-name lists.
 */
package com.talsano.android.asmaulhusna.dalil;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.talsano.android.asmaulhusna.name.NameItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Dalil {

    /**
     * Built once by init and then shared by every caller; it stays null until the first getAll or
     * init call.
     */
    private static List<Dalil> allDalils;

    // Indexed by surah number - 1
    private static final String[] surahNames = {
            "Al-Faatihah", "Al-Baqarah", "Ali 'Imran", "An-Nisaa'", "Al-Maaidah", "Al-An'aam", "Al-A'raaf",
            "Al-Anfaal", "At-Taubah", "Yunus", "Hud", "Yusuf", "Ar-Ra'd", "Ibrahim", "Al-Hijr", "An-Nahl",
            "Al-Israa'", "Al-Kahfi", "Maryam", "Taha", "Al-Anbiyaa'", "Al-Hajj", "Al-Mu'minuun", "An-Nuur",
            "Al-Furqaan", "Asy-Syu'araa'", "An-Naml", "Al-Qasas", "Al-'Ankabuut", "Ar-Ruum", "Luqman",
            "As-Sajdah", "Al-Ahzaab", "Saba'", "Faatir", "Yaa Siin", "As-Saaffaat", "Saad", "Az-Zumar",
            "Ghaafir", "Fussilat", "Asy-Syuura", "Az-Zukhruf", "Ad-Dukhaan", "Al-Jaathiyah", "Al-Ahqaaf",
            "Muhammad", "Al-Fath", "Al-Hujuraat", "Qaaf", "Adz-Dzaariyaat", "At-Tuur", "An-Najm",
            "Al-Qamar", "Ar-Rahmaan", "Al-Waaqi'ah", "Al-Hadiid", "Al-Mujaadilah", "Al-Hasyr",
            "Al-Mumtahanah", "As-Saff", "Al-Jumu'ah", "Al-Munaafiquun", "At-Taghaabun", "At-Talaaq",
            "At-Tahriim", "Al-Mulk", "Al-Qalam", "Al-Haaqqah", "Al-Ma'aarij", "Nuh", "Al-Jinn",
            "Al-Muzzammil", "Al-Muddaththir", "Al-Qiyaamah", "Al-Insaan", "Al-Mursalaat", "An-Naba'",
            "An-Naazi'aat", "'Abasa", "At-Takwiir", "Al-Infitaar", "Al-Mutaffifiin", "Al-Insyiqaaq",
            "Al-Buruuj", "At-Taariq", "Al-A'laa", "Al-Ghaasyiyah", "Al-Fajr", "Al-Balad", "Asy-Syams",
            "Al-Lail", "Adh-Dhuha", "Ash-Syarh", "At-Tiin", "Al-'Alaq", "Al-Qadr", "Al-Bayyinah",
            "Az-Zalzalah", "Al-'Aadiyaat", "Al-Qaari'ah", "At-Takaathur", "Al-'Asr", "Al-Humazah",
            "Al-Fiil", "Quraisy", "Al-Maa'uun", "Al-Kauthar", "Al-Kaafiruun", "An-Nasr", "Al-Masad",
            "Al-Ikhlaas", "Al-Falaq", "An-Naas"
    };

    // "surah:verse" and the comma-separated name indices it refers to;
    // an empty list refers to every name, surah 0 marks the hadith
    private static final String[][] references = {
            {"1:1", "00,01,02"}, {"1:3", "01,02"},
            {"2:20", "69"}, {"2:29", "19"}, {"2:117", "95"}, {"2:133", "66"},
            {"2:207", "83"}, {"2:235", "34,32"}, {"2:245", "20,21"},
            {"2:267", "56,88"}, {"2:268", "19,45"},
            {"3:8", "16"}, {"3:26", "24,25,69,84"}, {"3:62", "08,46"}, {"3:89", "02,34"},
            {"4:6", "40"}, {"4:16", "02,80"}, {"4:34", "36,37"},
            {"4:45", "55"}, {"4:85", "39"}, {"4:99", "34,82"},
            {"4:131", "56,88"},
            {"5:117", "43,50"},
            {"6:17", "69,91"}, {"6:18", "31,46"}, {"6:83", "19,23,46"},
            {"6:102", "11,52"}, {"6:115", "19,26,29"},
            {"8:52", "53"},
            {"11:57", "38"}, {"11:61", "44"}, {"11:73", "56,65"},
            {"13:9", "37,78"}, {"13:11", "77"}, {"13:16", "11,15,66"},
            {"13:26", "21"}, {"14:42", "72"}, {"15:23", "60,61,97"}, {"17:1", "26,27"},
            {"19:94", "57"},
            {"20:73", "96"}, {"20:111", "62,63"}, {"20:114", "03,51"},
            {"22:54", "94"},
            {"23:116", "03,51"},
            {"24:35", "19,93"}, {"24:47", "86"},
            {"27:40", "42,88"},
            {"30:27", "08,46,58,59"}, {"30:50", "60,69"},
            {"32:22", "81"},
            {"33:52", "43"},
            {"34:26", "18,19,87"},
            {"35:30", "34,35"},
            {"36:52", "01,49"},
            {"38:66", "08,14"},
            {"40:48", "28"}, {"40:68", "60,61"},
            {"42:4", "33,36"},
            {"48:11", "91,92"},
            {"50:28", "71"},
            {"51:58", "17,54"},
            {"52:28", "02,79"},
            {"53:48", "89"},
            {"54:42", "08,70"},
            {"55:27", "41,85"},
            {"57:3", "19,73,74,75,76"}, {"57:4", "27"},
            {"59:23", "03,04,05,06,07,08,09,10"},
            {"59:24", "08,11,12,13,46"},
            {"62:1", "03,04,08,46"},
            {"67:14", "30,31"},
            {"72:10", "98"},
            {"85:13", "58,59"}, {"85:14", "34,47"}, {"85:15", "48"},
            {"93:6", "64"},
            {"112:1", "67"}, {"112:2", "68"},
            {"0:0", ""}
    };

    /**
     * index is the position in references and is the value activities pass around; surah 0 with
     * verse 0 is the hadith entry.
     */
    private int index, surah, verse;
    private int arabicResId, transResId;
    /**
     * Name positions this entry supports, in the order written in references; for the empty-list
     * entry it holds every position from 0 to names.size() - 1.
     */
    private int[] nameIndices;

    /**
     * Builds the table from NameItem.getAll on first use, so later calls return the same list
     * object.
     */
    public static List<Dalil> getAll(Context context) {
        if (allDalils == null) {
            init(context, NameItem.getAll(context));
        }

        return allDalils;
    }

    /**
     * Looks up by position in references, which equals getIndex; an index outside 0 to
     * references.length - 1 throws from List.get.
     */
    public static Dalil get(Context context, int index) {
        return getAll(context).get(index);
    }

    /**
     * Does nothing once the table exists, so a second call with a different names list neither
     * rebuilds nor re-links anything. names must contain every position that references mentions,
     * because parse indexes into it.
     */
    public static void init(Context context, List<NameItem> names) {
        if (allDalils == null) {
            Resources res = context.getResources();
            String pkg = context.getPackageName();
            allDalils = new ArrayList<>();

            // Walking references in order keeps each entry's index equal to its array position,
            // and makes every NameItem list follow that same order, with the hadith last.
            for (int i = 0; i < references.length; i++) {
                Dalil dalil = parse(res, pkg, references[i], names);
                dalil.index = i;

                allDalils.add(dalil);
            }
        }
    }

    /**
     * For {"2:235", "34,32"} this yields surah 2, verse 235, resources quran_2_235 and
     * quran_trans_2_235, and nameIndices [34, 32], and it adds the new entry to names 34 and 32.
     * Leading zeros such as "08" parse as decimal 8.
     */
    private static Dalil parse(Resources res, String pkg, String[] ref, List<NameItem> names) {
        Dalil dalil = new Dalil();

        String[] split = ref[0].split(":");
        dalil.surah = Integer.parseInt(split[0]);
        dalil.verse = Integer.parseInt(split[1]);

        String arabicResName = String.format(Locale.US, "quran_%d_%d", dalil.surah, dalil.verse);
        String transResName = String.format(Locale.US, "quran_trans_%d_%d", dalil.surah, dalil.verse);
        // getIdentifier returns 0 when no string of that name exists, so a missing resource shows
        // up as id 0 rather than as an exception here.
        dalil.arabicResId = res.getIdentifier(arabicResName, "string", pkg);
        dalil.transResId = res.getIdentifier(transResName, "string", pkg);

        // An empty second field, used only by the 0:0 hadith entry in references, links this entry
        // to every name.
        if (!TextUtils.isEmpty(ref[1])) {
            split = ref[1].split(",");
            dalil.nameIndices = new int[split.length];

            for (int i = 0; i < split.length; i++) {
                int nameIndex = Integer.parseInt(split[i]);
                dalil.nameIndices[i] = nameIndex;
                names.get(nameIndex).getDalils().add(dalil);
            }
        } else {
            int size = names.size();
            dalil.nameIndices = new int[size];

            for (int i = 0; i < size; i++) {
                dalil.nameIndices[i] = i;
                names.get(i).getDalils().add(dalil);
            }
        }

        return dalil;
    }

    public int getIndex() {
        return index;
    }

    public int getVerse() {
        return verse;
    }

    public int getArabicResId() {
        return arabicResId;
    }

    public int getTransResId() {
        return transResId;
    }

    /**
     * Valid only for surah 1 to 114, since surah 0 would give index -1; callers in these files
     * check isHadith before calling it.
     */
    public String getSurahName() {
        return surahNames[surah - 1];
    }

    public boolean isHadith() {
        return surah == 0;
    }

    @Override
    public String toString() {
        // Gives, for example, "Al-Baqarah: 235" for 2:235; it is used as the screen title for
        // Quran entries.
        return String.format(Locale.US, "%s: %d", getSurahName(), getVerse());
    }

    @Override
    public boolean equals(Object obj) {
        Dalil other = (Dalil) obj;
        return other.surah == this.surah && other.verse == this.verse;
    }
}
