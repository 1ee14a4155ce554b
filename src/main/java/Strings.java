/**
 * Holds the game's fixed interface texts in one array that get(int) reads by position, with each
 * entry's index noted beside it. Callers such as MessageAlert pass these numbers directly, so
 * inserting or reordering entries changes what every caller shows. Several texts repeat under
 * different indices, for example 0 and 32, so the caller's index decides which entry is used. An
 * index outside 0 to 35 throws ArrayIndexOutOfBoundsException.
 */
public final class Strings {

	private final static String[] values = {
			"Kembali", // 0
			"Mulai", // 1
			"Score Tertinggi", // 2
			"Daftar Tombol", // 3
			"Bantuan", // 4
			"Credits", // 5
			"Keluar",// 6

			"Tunggu sebentar...", // 7
			"Mempersembahkan", // 8
			"Level", // 9
			"Game Selesai", // 10
			"Tamat",// 11
			"Berhasil",// 12
			"Tekan 5 untuk Memulai", // 13

			"Daftar Tombol", // 14
			"Tombol", // 15
			"Aksi", // 16
			"Keatas/Loncat",// 17
			"Kebawah",// 18
			"Kekiri",// 19
			"Kekanan",// 20
			"Pilih/Tembak",// 21
			"Menu",// 22

			"Istirahat",// 23
			"Istirahat", // 24

			"Masukkan Nama", // 25
			"Setuju",// 26

			"Aksi", // 27
			"Score", // 28
			"Musik Nyala", // 29
			"Musik Mati",// 30
			
			"Score Tertinggi", // 31
			"Kembali", // 32
			"Game Baru", // 33
			"Lanjutkan", // 34
			
			"Seorang gadis detektif bernama Miranda yang sedang dalam perjalanan dinas luar kota, singgah "
				+"di sebuah desa angker. Tidak ada satu rumah pendudukpun kecuali sebuah rumah tua tak berpenghuni"
				+" yang penuh dengan misteri. Konon dulunya banyak terjadi tindak kekerasan dan pembantaian manusia sehingga"
				+" banyak hantunya. Setiap penduduk yang telah mencoba memasuki rumah tersebut selalu mati terbunuh. "
				+"Miranda memberanikan diri terus menelusuri isi rumah untuk menguak tabir kejahatan dan "
				+"kekejaman apa yang sebenarnya telah terjadi. Akankah dia berhasil dengan selamat?"// 35
			};

	public static String get(int index) {
		return values[index];
	}
}
