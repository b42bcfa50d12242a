package cn.valririo.wholesale.android;

final class Res {
    static final class Ids {
        static final int webview = R.id.webview;
        static final int Rl_loading = R.id.Rl_loading;
    }
}
