// Called by the app after the page loads: injectCss(true) for night mode, injectCss(false) for day.
function injectCss(night) {
    if (night) { document.body.classList.add('night'); } else { document.body.classList.remove('night'); }
}
