/*
 * Stands in for the flipbook renderer's download adapter (mobile-app/download-adapter.js in the
 * renderer's dist.zip). Plain ES5 for the app's JavaScript engine. Defines the global
 * DownloadAdapter whose "default" constructor takes {pagerJSON, workspaceJSON,
 * publicationConfigurationJSON, customTocJSON?, customContentArray, deviceScreenSize} and keeps
 * everything the app reads as own data properties (they survive a JSON round trip):
 *   _fileList.main   [{src, dst, isCustomFilesPath}]    files the whole book needs
 *   _fileList.pages  [[{src, dst, isCustomFilesPath}]]  files of each page, in page order
 *   _pagerJSON, _workspaceJSON, _skinConfig, _preloaderConfig   the configuration files to write
 * src is relative to the content root (or, with isCustomFilesPath, the customization root); dst is
 * relative to the downloaded book's folder, where index.html reads them.
 */
var DownloadAdapter = (function () {
    function copy(value) {
        return value === undefined || value === null ? {} : JSON.parse(JSON.stringify(value));
    }

    function entry(src, dst, custom) {
        return { src: src, dst: dst, isCustomFilesPath: custom === true };
    }

    function Adapter(options) {
        var opts = options || {};
        var pager = copy(opts.pagerJSON);
        var workspace = copy(opts.workspaceJSON);
        var configuration = copy(opts.publicationConfigurationJSON);
        var custom = opts.customContentArray || [];
        var pages = pager.pages || [];
        var wantsThumbs = !!(workspace.components && workspace.components.thumbnails);
        var main = [];
        var perPage = [];
        var i;

        if (workspace.background) {
            main.push(entry(workspace.background, "files/" + workspace.background));
            workspace.background = "files/" + workspace.background;
        }
        if (workspace.search && workspace.search.enabled && workspace.search.index) {
            main.push(entry(workspace.search.index, "files/" + workspace.search.index));
            workspace.search.index = "files/" + workspace.search.index;
        }

        for (i = 0; i < pages.length; i++) {
            var list = [entry(pages[i].image, "files/" + pages[i].image)];
            pages[i].image = "files/" + pages[i].image;
            if (wantsThumbs && pages[i].thumb) {
                list.push(entry(pages[i].thumb, "files/" + pages[i].thumb));
                pages[i].thumb = "files/" + pages[i].thumb;
            } else {
                delete pages[i].thumb;
            }
            pages[i].custom = [];
            perPage.push(list);
        }

        for (i = 0; i < custom.length; i++) {
            var item = custom[i] || {};
            var index = (parseInt(item.page, 10) || 0) - 1;
            if (item.file && index >= 0 && index < perPage.length) {
                perPage[index].push(entry(item.file, "custom/" + item.file, true));
                pages[index].custom.push("custom/" + item.file);
            }
        }

        var toc = opts.customTocJSON;
        workspace.toc = toc && toc.items ? { enabled: true, items: toc.items } : { enabled: false, items: [] };
        pager.numerationOffset = configuration.numerationOffset || 0;
        pager.screen = opts.deviceScreenSize || 0;

        this._pagerJSON = pager;
        this._workspaceJSON = workspace;
        this._skinConfig = copy(workspace.skin);
        this._preloaderConfig = copy(workspace.preloader);
        this._fileList = { main: main, pages: perPage };
    }

    return { "default": Adapter };
})();
